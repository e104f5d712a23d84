/*
 * Timer task that kills the current process as soon as the timer runs it.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Process;

import java.util.TimerTask;

final class ProcessKillTask extends TimerTask {
    private Launcher launcher;

    ProcessKillTask(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
