/*
 * Fixed HostConfig that returns hard-coded host names for each service role, plus a support
 * address. The primary, backup and command roles all return the same host, so asking for the
 * backup gives the primary's value. The store, jacket, image and API roles each have a host of
 * their own.
 */
package com.galsanix.vividruntime.launcher;

public final class DefaultServerHosts implements HostConfig {
    @Override
    public final String getPrimaryHost() {
        return "ap.play-portal.example";
    }

    @Override
    public final String getBackupHost() {
        return "ap.play-portal.example";
    }

    @Override
    public final String getCommandHost() {
        return "ap.play-portal.example";
    }

    @Override
    public final String getStoreHost() {
        return "store.play-portal.example";
    }

    @Override
    public final String getJacketHost() {
        return "jacket.content-hub.example";
    }

    @Override
    public final String getImageHost() {
        return "g.content-hub.example";
    }

    @Override
    public final String getApiHost() {
        return "api.content-hub.example";
    }

    @Override
    public final String getSupportEmail() {
        return "support@play-portal.example";
    }
}
