/*
 * Callback interface with one method that receives a NetworkUtil.NetworkType, shaped like the
 * main-status observer.
 */
package com.brirelin.common.network;

public interface INetworkStatusObserver {

    void networkStatusChanged(NetworkUtil.NetworkType networkType);
}
