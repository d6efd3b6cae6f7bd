/*
 * Receives the inactivity alarm and passes context and intent to one static listener; nothing
 * happens while none is set.
 */
package com.brirelin.common.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AInactivityHandler extends BroadcastReceiver {

    private static volatile IInactivityAlarmListener listener;

    public static void setListener(IInactivityAlarmListener listener) {
        AInactivityHandler.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Local copy, so a listener cleared concurrently is never called as null.
        final IInactivityAlarmListener current = listener;
        if (current != null) {
            current.inactivityAlarmFired(context, intent);
        }
    }
}
