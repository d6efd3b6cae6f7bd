/*
 * Fetches fresh game data for the update cycle and posts the inactivity reminder. update asks the
 * application's server chooser for a server, downloads gamedata.json for the game code through the
 * shared REST provider, and hands the body to game storage. A missing server, a request error or a
 * body that storage rejects each end in updateFailed. The two interval getters give the update and
 * inactivity periods in milliseconds.
 */
package com.obvonex.ftdmac5;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirelin.common.rest.RestProvider;
import com.brirelin.common.storage.ServerInfo;
import com.brirelin.common.update.AUpdateSystem;

public class FTDUpdateSystem extends AUpdateSystem {

    private static final String REMINDER_CHANNEL = "reminder";
    /**
     * A fixed notification id, so a new reminder replaces an earlier one that is still showing
     * instead of adding a second.
     */
    private static final int REMINDER_ID = 1;

    private final FTDApplication app;

    public FTDUpdateSystem(FTDApplication app) {
        super(app);
        this.app = app;
    }

    @Override
    protected void update() {
        final ServerInfo server = (ServerInfo) app.serverChooser.getServer();
        // With no server available, fails at once without sending any request.
        if (server == null) {
            updateFailed();
            return;
        }
        RestProvider.getInstance().get(server.url + app.gameCode + "/gamedata.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        // The server answered here, so a body that storage refuses is reported as
                        // a failed update without marking the server as failed.
                        if (!app.gameStorage.store(body)) {
                            updateFailed();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The server is reported to the chooser before the failure is signalled.
                        app.serverChooser.serverFailed();
                        updateFailed();
                    }
                });
    }

    @Override
    protected void postReminder() {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        // Android 8.0 and later require a channel for each notification. Creating a channel that
        // already exists does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL,
                    context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, REMINDER_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // FLAG_IMMUTABLE is required for pending intents on Android 12 and later. Tapping the
        // notification opens FTDActivity.
        final PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, FTDActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(REMINDER_ID, builder.build());
    }

    @Override
    protected long getUpdateInterval() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day. The L suffix keeps the product in long
        // arithmetic.
        return 24L * 60 * 60 * 1000;
    }

    @Override
    protected long getInactivityInterval() {
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days.
        return 3L * 24 * 60 * 60 * 1000;
    }
}
