/*
 * Runnable that shows a long toast with the version-up message, using the application context of
 * the check task's launcher. Toast needs a Looper thread, so it is meant to run on the UI thread.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

import com.norratro.vividruntime.gg_1249.R;

final class RpkUpdateToast implements Runnable {
    private RpkUpdateCheckTask task;

    RpkUpdateToast(RpkUpdateCheckTask rpkUpdateCheckTask) {
        this.task = rpkUpdateCheckTask;
    }

    @Override
    public final void run() {
        Toast.makeText(this.task.launcher.getApplicationContext(), this.task.launcher.getApplicationContext().getString(R.string.Main_rpk_versionup_msg), Toast.LENGTH_LONG).show();
    }
}
