/*
 * Start-up check for the launcher that reports back through the launcher's handler. In game center
 * mode it runs a one-time app scan, shows the version-check dialog with message 4, and stops if
 * checkApkVersion returns false. Otherwise, or when not in game center mode, it sends message 1 to
 * begin the launch.
 */
package com.galsanix.vividruntime.launcher;

import com.galsanix.vividruntime.utils.AppDirectory;
import com.galsanix.vividruntime.utils.RuntimeUtils;

final class LauncherCheckRunnable implements Runnable {
    private Launcher launcher;

    LauncherCheckRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        if (this.launcher.gameCenterMode) {
            try {
                // Clean up installed apps only once, on the first run.
                if (RuntimeUtils.loadSecurePref(this.launcher.getApplicationContext(), "cleanapps", "uowi3ujlsadf43fj").length() == 0) {
                    RuntimeUtils.saveSecurePref(this.launcher.getApplicationContext(), "cleanapps", "true", "uowi3ujlsadf43fj");
                    // The scan runs only for the default distribution. The flag is saved before
                    // the scan, so the scan is not retried even if it fails.
                    if (RuntimeConstants.distribution.equals(RuntimeConstants.defaultDistribution)) {
                        new AppDirectory(this.launcher.getApplicationContext(), Launcher.getRuntimeAppsDir()).startScan();
                    }
                }
            } catch (Exception e) {
            }
            this.launcher.getApplicationContext();
            this.launcher.handler.sendMessage(this.launcher.handler.obtainMessage(4, null));
            if (!this.launcher.checkApkVersion()) {
                return;
            }
        }
        this.launcher.handler.sendMessage(this.launcher.handler.obtainMessage(1, null));
    }
}
