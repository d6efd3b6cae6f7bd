package handlers;

import android.app.Activity;

/**
 * Dismisses the dialog, as PostponeNoListener does.
 */
public class NotEnoughCoinsNoListener extends PostponeNoListener {

    public NotEnoughCoinsNoListener(Activity activity) {
        super(activity);
    }
}
