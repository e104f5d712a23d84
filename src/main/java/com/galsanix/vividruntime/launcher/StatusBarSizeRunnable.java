/*
 * Stores the top of the window's visible display frame as the launcher's status bar height, and
 * only then starts the runtime thread, so that thread sees the measured height.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Rect;

final class StatusBarSizeRunnable implements Runnable {

	private Launcher launcher;
	
	StatusBarSizeRunnable(Launcher l) {
		launcher = l;
	}
	
	public final void run() {
		final Rect r = new Rect();
        launcher.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        launcher.statusBarHeight = r.top;
        String s = "post mStatusBarSize:" + launcher.statusBarHeight;
        launcher.startRuntimeThread();
	}

}
