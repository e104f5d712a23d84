/*
 * Runnable that asks the timer task's launcher to check the status bar size when it runs.
 */
package com.galsanix.vividruntime.launcher;

final class LauncherStartRunnable implements Runnable {
    private LauncherTimerTask task;

    LauncherStartRunnable(LauncherTimerTask launcherTimerTask) {
        this.task = launcherTimerTask;
    }

    @Override
    public final void run() {
        this.task.launcher.checkStatusBarSize();
    }
}
