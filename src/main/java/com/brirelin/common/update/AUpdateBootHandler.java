/*
 * Boot-broadcast receiver that forwards the context to one static listener, which setListener
 * replaces; with no listener the broadcast is ignored.
 */
package com.brirelin.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AUpdateBootHandler extends BroadcastReceiver {

    private static volatile IUpdateBootListener listener;

    public static void setListener(IUpdateBootListener listener) {
        AUpdateBootHandler.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once, as the volatile field may change between the check and the call.
        final IUpdateBootListener current = listener;
        if (current != null) {
            current.bootFired(context);
        }
    }
}
