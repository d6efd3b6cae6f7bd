/*
 * Supplies the current server list that ServerChooser rotates through on failures.
 */
package com.brirelin.common.rest;

import java.util.List;

public interface IServerListProvider<T> {

    List<T> getServerList();
}
