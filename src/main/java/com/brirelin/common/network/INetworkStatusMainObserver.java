/*
 * Callback interface with one method that receives a NetworkUtil.NetworkType value.
 */
package com.brirelin.common.network;

public interface INetworkStatusMainObserver {

    void mainNetworkStatusChanged(NetworkUtil.NetworkType networkType);
}
