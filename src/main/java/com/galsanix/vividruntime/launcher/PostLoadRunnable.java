/*
 * Runnable that sends message 0 and then message 1, both with no object, to the launcher's
 * handler, which it reaches through the NoClickListener's state. The two are queued in that order.
 */
package com.galsanix.vividruntime.launcher;

//Post-Load
final class PostLoadRunnable implements Runnable {

	/**
	 *  class owner
	 */
	private NoClickListener owner;

	/**
	 *  Constructor
	 * @param owner Owner
	 */
	PostLoadRunnable(final NoClickListener owner) {
		this.owner = owner;
	}

	/**
	 * Running state
	 */
    public final void run() {
        this.owner.state.launcher.handler.sendMessage(this.owner.state.launcher.handler.obtainMessage(0, null));
        this.owner.state.launcher.handler.sendMessage(this.owner.state.launcher.handler.obtainMessage(1, null));
    }
}
