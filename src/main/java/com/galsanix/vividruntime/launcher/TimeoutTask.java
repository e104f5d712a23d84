/*
 * Timer task that releases the launcher's resources when it fires, unless the launcher activity is
 * already finishing. It runs on the Timer's own thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

// Timeout
final class TimeoutTask extends TimerTask {

	/**
	 *  Parent
	 */
	private Launcher launcher;
	
	/**
	 *  Constructor
	 * @param owner Owner
	 */
	TimeoutTask(final Launcher owner) {
		super();
		this.launcher = owner;
	}

	/**
	 *  Timeout
	 */
	public final void run() {
		if (!this.launcher.isFinishing()) {
			this.launcher.releaseResources();
		}
	}
}
