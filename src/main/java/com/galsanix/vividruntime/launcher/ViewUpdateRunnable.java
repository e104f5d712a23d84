package com.galsanix.vividruntime.launcher;

final class ViewUpdateRunnable implements Runnable {

	private Launcher launcher;
	
	ViewUpdateRunnable(Launcher l) {
		launcher = l;
	}
	
	public final void run() {
		launcher.viewUpdater.update(launcher.pendingUpdate);
	}

}
