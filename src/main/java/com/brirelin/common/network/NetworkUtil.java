/*
 * Classifies the active connection and reports changes. getNetworkType maps the active network to
 * wifi, mobile, other or not connected, and isNetworkOn and the observer callbacks are both built
 * on it.
 */
package com.brirelin.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class NetworkUtil {

    public enum NetworkType { TYPE_WIFI, TYPE_MOBILE, TYPE_OTHER, TYPE_NOT_CONNECTED }

    public static NetworkType getNetworkType(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as not connected, as does a network
        // that exists but is not connected.
        final NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NOT_CONNECTED;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.TYPE_MOBILE;
            // Ethernet, VPN and any other connection type land here.
            default:
                return NetworkType.TYPE_OTHER;
        }
    }

    public static boolean isNetworkOn(Context context) {
        return getNetworkType(context) != NetworkType.TYPE_NOT_CONNECTED;
    }

    /**
     * Registers a default-network callback, available from API 24. Its events arrive off the main
     * thread, so each onAvailable or onLost posts a re-check to the main looper. The observer gets
     * the active network's type as of when the posted task runs, not the Network passed in, so two
     * quick events give two reports of the same state.
     */
    public static void addNetworkStatusMainObserver(final Context context, final INetworkStatusMainObserver observer) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable notify = new Runnable() {
            @Override
            public void run() {
                observer.mainNetworkStatusChanged(getNetworkType(context));
            }
        };
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                mainHandler.post(notify);
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(notify);
            }
        });
    }
}
