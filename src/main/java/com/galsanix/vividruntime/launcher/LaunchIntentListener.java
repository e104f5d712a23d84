/*
 * Dialog button handler that marks the launcher as exiting, releases its resources, starts the
 * held intent and then kills the process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

final class LaunchIntentListener implements DialogInterface.OnClickListener {
    private Launcher launcher;
    private Intent intent;

    LaunchIntentListener(Launcher launcher, Intent intent) {
        this.launcher = launcher;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.launcher.exiting = true;
        this.launcher.releaseResources();
        // A failure to start the intent is ignored, so the process is killed either way.
        try {
            this.launcher.startActivity(this.intent);
        } catch (Exception e) {
        }
        Process.killProcess(Process.myPid());
    }
}
