/*
 * Runs on the thread started by startDownloadThread: sends message 1 and fetches the build number
 * and size, and on failure sends message 0 and reports result 2.
 */
package com.norratro.ticket.rpkdata;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.license.ConfigKeys;

final class LicenseCheckRunnable implements Runnable {
    private GameDataRPK owner;

    LicenseCheckRunnable(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, null));
            if (!this.owner.fetchBuildNo()) {
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, null));
                this.owner.resultListener.onLoadResult(2);
            } else if (this.owner.activity.checkCallingOrSelfPermission("com.android.vending.CHECK_LICENSE") != 0) {
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(50, null));
            } else {
                ConfigKeys configValidater = new ConfigKeys(this.owner.activity, this.owner.handler);
                configValidater.checkLicense();
            }
        } catch (Exception e) {
            DebugLog.error("install error e:" + e.toString());
        }
    }
}
