/*
 * Deletes the game's directory under the runtime apps directory and removes the game from the app
 * registry on a worker thread, then sends message 53.
 */
package com.norratro.ticket.rpkdata;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.dialog.TicketDialogs;

import java.io.File;

final class UninstallRunnable implements Runnable {
    private GameDataRPK owner;

    UninstallRunnable(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String appsDir = TicketDialogs.getRuntimeAppsDir();
            File deleteDir = new File(String.valueOf(appsDir) + "/" + this.owner.appId);
            // If deletion or registry removal throws, message 53 is never sent and only a log line
            // is written.
            RuntimeUtils.removeTreeStrict(deleteDir);
            AppRegistry.removeApp(this.owner.activity, this.owner.appId);
            this.owner.handler.sendMessage(this.owner.handler.obtainMessage(53, null));
        } catch (Exception e) {
            DebugLog.error("uninstall error e:" + e.toString());
        }
    }
}
