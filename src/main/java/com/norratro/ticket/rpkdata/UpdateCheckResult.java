package com.norratro.ticket.rpkdata;

/** What getUpdateInfo said: a newer APK (and its page) and newer game data. */
final class UpdateCheckResult {
    boolean apkUpdated;
    String apkUpdateUrl;
    boolean applicationUpdated;

    UpdateCheckResult(GameDataRPKUpdateCheckService owner) {
    }
}
