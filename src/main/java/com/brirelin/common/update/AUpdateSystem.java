/*
 * Drives periodic updates and an inactivity reminder with two one-shot alarms aimed at
 * AUpdateHandler and AInactivityHandler. Subclasses supply update, the reminder and both
 * intervals. A run without network sets a pending flag in the app's preferences, and
 * onReceiveNetwork runs the missed update once the network is back.
 */
package com.brirelin.common.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brirelin.common.network.NetworkUtil;

public abstract class AUpdateSystem {

    protected final Context context;

    public AUpdateSystem(Context context) {
        this.context = context;
    }

    protected abstract void update();

    protected abstract void postReminder();

    protected abstract long getUpdateInterval();

    protected abstract long getInactivityInterval();

    // Every start of the app also restarts the inactivity countdown.
    public void onCreate() {
        schedule(AUpdateHandler.class, getUpdateInterval());
        schedule(AInactivityHandler.class, getInactivityInterval());
    }

    public void onReceiveBoot() {
        // Alarms do not survive a reboot, so both are set again.
        onCreate();
    }

    public void onReceiveAlarm(Intent intent) {
        // Rescheduled before updating, so the chain continues even if update throws.
        schedule(AUpdateHandler.class, getUpdateInterval());
        if (NetworkUtil.isNetworkOn(context)) {
            update();
        } else {
            updateFailed();
        }
    }

    // A missed update waits for the network.
    public void onReceiveNetwork() {
        if (prefs().getBoolean("upd_pending", false) && NetworkUtil.isNetworkOn(context)) {
            // Cleared before update runs, so a second network broadcast does not start another
            // run; only updateFailed sets it again.
            prefs().edit().putBoolean("upd_pending", false).commit();
            update();
        }
    }

    public void onReceiveInactivityAlarm(Intent intent) {
        // The inactivity alarm is not rescheduled here; onCreate and onReceiveBoot restart it.
        postReminder();
    }

    protected void updateFailed() {
        prefs().edit().putBoolean("upd_pending", true).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private void schedule(Class<?> receiver, long interval) {
        // The same receiver and request code 0 give an equal PendingIntent, which AlarmManager.set
        // treats as the same alarm and replaces. An interval of 3600000 fires an hour from now.
        // RTC does not wake a sleeping device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + interval, pendingIntent);
    }
}
