/*
 * Sends message 1 and asks the server for an update; only if one is available does it log the
 * updategame page and start an update download, and otherwise checkUpdateAvailable itself posts 42
 * or 43.
 */
package com.norratro.ticket.rpkdata;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.EventLogger;

final class UpdateCheckRunnable implements Runnable {
    private GameDataRPK owner;

    UpdateCheckRunnable(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, null));
            if (this.owner.checkUpdateAvailable()) {
                EventLogger.trackPage("updategame");
                this.owner.installMode = "update";
                this.owner.startDownloadThread();
            }
        } catch (Exception e) {
            DebugLog.error("updatecheck error e:" + e.toString());
        }
    }
}
