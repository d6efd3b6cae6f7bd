/*
 * Receives the update alarm scheduled by AUpdateSystem and hands context and intent to the current
 * static listener, if any.
 */
package com.brirelin.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AUpdateHandler extends BroadcastReceiver {

    private static volatile IUpdateAlarmListener listener;

    public static void setListener(IUpdateAlarmListener listener) {
        AUpdateHandler.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A single volatile read keeps the null check and the call on the same listener.
        final IUpdateAlarmListener current = listener;
        if (current != null) {
            current.alarmFired(context, intent);
        }
    }
}
