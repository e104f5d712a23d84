/*
 * Releases the launcher's resources, and kills the current process only when the launcher's
 * exiting flag is set.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Process;

final class ExitRunnable implements Runnable {

	private Launcher launcher;
	
	ExitRunnable(Launcher l) {
		launcher = l;
	}
	
	public final void run() {
		launcher.releaseResources();
		if(launcher.exiting) {
			Process.killProcess(Process.myPid());
        }
	}

}
