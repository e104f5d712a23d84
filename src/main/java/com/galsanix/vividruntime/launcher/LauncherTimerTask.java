/*
 * Runs on the Timer's thread and only posts a LauncherStartRunnable to the launcher's handler, so
 * the start work runs on that handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class LauncherTimerTask extends TimerTask {

	final Launcher launcher;
	
	LauncherTimerTask(Launcher a) {
		launcher = a;
	}
	
	public final void run() {
		launcher.handler.post(new LauncherStartRunnable(this));
	}

}
