/*
 * Network-change receiver that passes the context to one static listener; setting null stops the
 * forwarding.
 */
package com.brirelin.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AUpdateNetworkChangeHandler extends BroadcastReceiver {

    private static volatile IUpdateNetworkListener listener;

    public static void setListener(IUpdateNetworkListener listener) {
        AUpdateNetworkChangeHandler.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copied locally, so the listener checked is the one that is called.
        final IUpdateNetworkListener current = listener;
        if (current != null) {
            current.networkChangeFired(context);
        }
    }
}
