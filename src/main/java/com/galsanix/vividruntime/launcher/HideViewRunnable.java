/*
 * Hides the launcher's overlay view with GONE, so it also stops taking layout space.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class HideViewRunnable implements Runnable {

	private Launcher launcher;
	
	HideViewRunnable(Launcher l) {
		launcher = l;
	}
	
	public final void run() {
		launcher.overlayView.setVisibility(View.GONE);
	}

}
