/*
 * Runnable that makes a Jacket's banner follow its drawing flag: reset when drawing, release
 * otherwise, then redraw the Jacket.
 */
package com.galsanix.vividruntime.launcher;

final class JacketRefreshRunnable implements Runnable {

	private Jacket jacket;

	JacketRefreshRunnable(final Jacket jacket) {
		this.jacket = jacket;
	}

	public final void run() {
		// Without a banner the Jacket is not invalidated either.
		if (this.jacket.bannerInterface != null) {
			if (this.jacket.drawing == true) {
				this.jacket.bannerInterface.reset();
			} else {
				this.jacket.bannerInterface.release();
			}
			this.jacket.invalidate();
		}
	}
}
