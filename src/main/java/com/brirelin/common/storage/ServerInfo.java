/*
 * Server base URL, with "/" appended when missing, so "x" becomes "x/"; a null url throws.
 */
package com.brirelin.common.storage;

public class ServerInfo {

    public final String url;

    public ServerInfo(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }
}
