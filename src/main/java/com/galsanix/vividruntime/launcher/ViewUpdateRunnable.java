/*
 * Passes the launcher's restartPending flag to the pause controller's setStereoView.
 */
package com.galsanix.vividruntime.launcher;

final class ViewUpdateRunnable implements Runnable {

	private Launcher launcher;
	
	ViewUpdateRunnable(Launcher l) {
		launcher = l;
	}
	
	public final void run() {
		launcher.pauseController.setStereoView(launcher.restartPending);
	}

}
