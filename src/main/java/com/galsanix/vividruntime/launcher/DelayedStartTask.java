/*
 * Timer task that runs on the timer's thread and posts a ConfigChangeTask to the launcher's
 * handler, so the real work runs on that handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class DelayedStartTask extends TimerTask {
    final LauncherHandler state;
    DelayedStartTask(LauncherHandler state) {
        this.state = state;
    }

    @Override
    public final void run() {
        state.launcher.handler.post(new ConfigChangeTask(this));
    }
}
