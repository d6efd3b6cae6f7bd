/*
 * Picks a server from a provider's list and moves to the next one on serverFailed. The list is
 * fetched on every call and the index is wrapped by its current size, so a shrinking list stays in
 * range.
 */
package com.brirelin.common.rest;

import java.util.List;

public class ServerChooser<T> {

    private final IServerListProvider<T> provider;
    private int index;

    public ServerChooser(IServerListProvider<T> provider) {
        this.provider = provider;
    }

    public synchronized T getServer() {
        final List<T> servers = provider.getServerList();
        if (servers == null || servers.isEmpty()) {
            return null;
        }
        // With index 5 and three servers, this returns the entry at position 2.
        return servers.get(index % servers.size());
    }

    public synchronized void serverFailed() {
        final List<T> servers = provider.getServerList();
        index = servers == null || servers.isEmpty() ? 0 : (index + 1) % servers.size();
    }
}
