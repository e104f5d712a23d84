/*
 * Drives one download on the worker thread started by startInstall. It waits until the downloader
 * reports its service interface ready, starts the transfer unless already cancelled, and polls
 * every 500 ms, posting progress through the owner's handler. When progress reads -1 it reports
 * the error code, releases the downloader and picks the load result from the registered build.
 */
package com.norratro.ticket.rpkdata;

import android.app.NotificationManager;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

final class DownloadRunnable implements Runnable {
    final GameDataRPK owner;

    DownloadRunnable(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Waits at most 10 × 500 ms = 5 s for the service; if it is still not ready, the transfer
        // is attempted anyway.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {
            }
            if (this.owner.downloadService.isServiceInterface()) {
                break;
            }
        }
        if (!this.owner.cancelled) {
            this.owner.downloadService.applicationDownload(GameDataRPK.downloadUrl, this.owner.appId, this.owner.buildNo, this.owner.activity.getString(R.string.application_game_name), this.owner.appId, this.owner.appSize, this.owner.installMode);
        }
        DebugLog.info("applicationDownload start");
        int progress = 0;
        boolean first = false;
        while (true) {
            try {
                Thread.sleep(500L);
            } catch (Exception e2) {
            }
            progress = this.owner.downloadService.getDownloadApplicationInfoFromId(this.owner.appId);
            // Dividing by 1024 matches appSize's unit, and the value is then clamped to
            // 0..appSize; in roupdate mode appSize is -1, so the size clamps to -1 and no progress
            // update is posted.
            int downloadSize = this.owner.downloadService.getDownloadedSizeApplicationInfoFromId(this.owner.appId) / 1024;
            if (downloadSize < 0) {
                downloadSize = 0;
            }
            if (downloadSize > this.owner.appSize) {
                downloadSize = this.owner.appSize;
            }
            // -1 is the only way out of this loop.
            if (progress == -1) {
                break;
            }
            if (progress < 100 && downloadSize < this.owner.appSize) {
                this.owner.handler.post(new ProgressRunnable(this, downloadSize));
            }
            // Posted once; while the activity is paused, first stays false and the next poll
            // retries.
            if (progress == 100 && !first && !this.owner.isActivityPaused()) {
                this.owner.handler.post(new DownloadDoneRunnable(this));
                first = true;
            }
        }
        // A null listener or a failing call is swallowed so the cleanup below still runs.
        try {
            this.owner.downloadResultListener.onErrorCode(this.owner.downloadService.getDownloadApplicationGetLastErrorCode());
        } catch (Exception e3) {
        }
        this.owner.downloadService.unBindDLService();
        // Nulled so pauseDownload does nothing after the transfer ends.
        this.owner.downloadService = null;
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, null));
        try {
            NotificationManager nm = (NotificationManager) this.owner.activity.getSystemService("notification");
            nm.cancelAll();
        } catch (Exception e4) {
        }
        // Success needs the app registered, its executable present and its registered versionCode
        // equal to buildNo; otherwise a prior cancel gives result 3 and anything else gives 2.
        if (AppRegistry.isAppRegistered(this.owner.activity, this.owner.appId) && AppRegistry.hasExecutable(this.owner.activity, this.owner.appId, TicketDialogs.getRuntimeAppsDir()) && this.owner.buildNo.equals(AppRegistry.getAppInfo(this.owner.activity, this.owner.appId).versionCode)) {
            // Clearing update_flg keeps autoUpdateCheck from showing the update layout again.
            RuntimeUtils.saveSecurePref(this.owner.activity, "update_flg", "false", "uowi3ujlsadf43fj");
            if (TicketManager.isRoTrial()) {
                if (!TicketDialogs.isLoggedIn(this.owner.activity, TicketLoader.cookieUrl)) {
                    RuntimeUtils.saveSecurePref(this.owner.activity, "t_game", "true", "uowi3ujlsadf43fj");
                } else {
                    RuntimeUtils.saveSecurePref(this.owner.activity, "t_game", "false", "uowi3ujlsadf43fj");
                }
            }
            // Not logged in gives 0; a logged-in roupdate whose intent has a timeout extra posts
            // message 70 after 500 ms instead of a result; otherwise the result is 1.
            if (!TicketDialogs.isLoggedIn(this.owner.activity, TicketLoader.cookieUrl)) {
                DebugLog.info("Trial start gage");
                this.owner.resultListener.onLoadResult(0);
            } else if (this.owner.installMode.equals("roupdate") && this.owner.activity.getIntent().hasExtra("timeout")) {
                this.owner.handler.sendMessageDelayed(this.owner.handler.obtainMessage(70, null), 500L);
            } else {
                this.owner.resultListener.onLoadResult(1);
            }
        } else if (this.owner.cancelled) {
            this.owner.resultListener.onLoadResult(3);
        } else {
            this.owner.resultListener.onLoadResult(2);
        }
    }
}
