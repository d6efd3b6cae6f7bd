package handlers;

import android.app.Activity;

/**
 * Dismisses the dialog, as PostponeNoListener does.
 */
public class PostponeFullVersionNoListener extends PostponeNoListener {

    public PostponeFullVersionNoListener(Activity activity) {
        super(activity);
    }
}
