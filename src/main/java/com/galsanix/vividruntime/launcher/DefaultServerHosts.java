/*
 * HostConfig of the Global region (RegionConfig's default): hard-coded host names for each role,
 * plus a support address. The market, old-market and original-market roles all return the same
 * host. The store, jacket, game-web and social roles each have a host of their own.
 */
package com.galsanix.vividruntime.launcher;

public final class DefaultServerHosts implements HostConfig {
    @Override
    public final String getMarketHost() {
        return "ap.play-portal.example";
    }

    @Override
    public final String getOldMarketHost() {
        return "ap.play-portal.example";
    }

    @Override
    public final String getOriginalMarketHost() {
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
    public final String getGameWebHost() {
        return "g.content-hub.example";
    }

    @Override
    public final String getSocialHost() {
        return "api.content-hub.example";
    }

    @Override
    public final String getSupportEmailAddress() {
        return "support@play-portal.example";
    }
}
