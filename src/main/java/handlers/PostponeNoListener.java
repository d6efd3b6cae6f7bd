package handlers;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismisses the dialog on click and changes no game state.
 */
public class PostponeNoListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public PostponeNoListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
