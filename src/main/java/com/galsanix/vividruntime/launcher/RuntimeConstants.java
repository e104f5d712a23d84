package com.galsanix.vividruntime.launcher;

import android.os.Build;
import android.os.Environment;

/**
 * Server addresses and fixed settings of the runtime. The addresses come from the region host
 * config (RegionConfig, set when this class is first used); primaryHost is the Global region's
 * market, so apiRoot differs from it only on another server.
 */
public final class RuntimeConstants {
    /** Binds the foreground notification service while a game runs. */
    public static final boolean debugEnabled = TicketLoaderConfig.getInstance().getEnableForegroundService();
    public static final String apiRoot = RegionConfig.getInstance().getMarket(2);
    public static final String primaryHost = RegionConfig.buildUrl(2, new DefaultServerHosts().getMarketHost());
    public static final String apiUrl = apiRoot + "app/1.0.0/api/";
    public static final String clientInfoUrl = apiUrl + "client.getCheckInfo";
    public static final String updateTotalUrl = apiUrl + "application.getUpdateTotal";
    public static final String gameRoot = RegionConfig.getInstance().getGameWeb(2);
    public static final String jacketViewUrl = RegionConfig.getInstance().getJacket(2) + "jacket/1.0.0/view/";
    public static final String jacketSocialUrl = RegionConfig.getInstance().getSocial(2) + "jacket/1.0.0/view/";
    /** Prefix of a store page URI; the package name follows. */
    public static final String marketPrefix = TicketLoaderConfig.getInstance().getStorePrefix();
    /** Support mail address. */
    public static final String defaultHost = RegionConfig.getInstance().getSupportEmailAddress();
    public static final String distribution = "market";
    public static final String defaultDistribution = "market";
    /** Directory the RPK downloads are written to. */
    public static final String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps/download/";
    /** The %HASH_IMEI% and %HASH_IMSI% marks are replaced by the hash parameters before use. */
    public static final String userAgent = "VIVIDRuntime (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") %HASH_IMEI% %HASH_IMSI%";

    private RuntimeConstants() {
    }
}
