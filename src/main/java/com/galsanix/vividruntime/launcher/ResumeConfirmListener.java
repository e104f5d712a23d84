/*
 * Dialog handler that finishes the game-menu activity, tries to start the stored intent and then
 * kills the current process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;

final class ResumeConfirmListener implements DialogInterface.OnClickListener {
    private GameMenuActivity activity;
    private Intent intent;

    ResumeConfirmListener(GameMenuActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        // A failed start is ignored, so the process is killed whether or not the launch worked.
        // killProcess comes last because nothing after it runs.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
