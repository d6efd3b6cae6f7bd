/*
 * Broadcast receiver that reports the current network type to one static observer on each
 * broadcast; setMainObserver replaces it, and while it is null broadcasts are dropped.
 */
package com.brirelin.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static volatile INetworkStatusMainObserver mainObserver;

    public static void setMainObserver(INetworkStatusMainObserver observer) {
        mainObserver = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so a concurrent change to null between the check and the call
        // cannot cause a NullPointerException.
        final INetworkStatusMainObserver observer = mainObserver;
        if (observer != null) {
            observer.mainNetworkStatusChanged(NetworkUtil.getNetworkType(context));
        }
    }
}
