/*
 * Shows a level-complete dialog that the player cannot cancel and can only leave through its
 * continue button.
 */
package game;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirelin.template.ASimpleGameActivity;
import com.brirelin.template.R;

public class WinScreenRunnable implements Runnable {

    public final ASimpleGameActivity activity;

    public WinScreenRunnable(ASimpleGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Creating and showing a dialog needs the UI thread, so run this through runOnUiThread or
        // a main-thread handler. Back and outside taps do nothing.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.level_complete)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // False: the next level waits for this click.
                        if (!activity.onContinueClicked()) {
                            activity.continueToNextLevel();
                        }
                    }
                })
                .show();
    }
}
