/*
 * Dialog button handler that releases the launcher's resources and then kills its own process, so
 * the app ends whichever button index is passed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.os.Process;

final class AppCloseListener implements DialogInterface.OnClickListener {
    private Launcher launcher;

    AppCloseListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.launcher.releaseResources();
        Process.killProcess(Process.myPid());
    }
}
