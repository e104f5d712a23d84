package com.galsanix.vividruntime.launcher;

import android.content.Context;

/** Builds the public link of a game that the share dialog sends: its store page. */
public final class ShareUrlBuilder {
    private static final ShareUrlBuilder instance = new ShareUrlBuilder();

    public static ShareUrlBuilder getInstance() {
        return instance;
    }

    public final String buildUrl(Context context, String appId) {
        return TicketLoaderConfig.getInstance().getStorePrefix() + TicketLoaderConfig.getTicketLoaderPackageBase(context) + appId;
    }
}
