package handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.brirelin.template.ASimpleApplication;

/**
 * On the dialog's yes button, opens the get-coins screen of the application for the stored
 * activity.
 */
public class NotEnoughCoinsYesListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public NotEnoughCoinsYesListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * The false argument is passed unchanged to openGetCoins.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ASimpleApplication) activity.getApplication()).openGetCoins(activity, false);
    }
}
