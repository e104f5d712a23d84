package com.galsanix.vividruntime.launcher;

//Post-Load
final class PostLoadRunnable implements Runnable {

	/**
	 *  class owner
	 */
	private LoadSequence owner;

	/**
	 *  Constructor
	 * @param owner Owner
	 */
	PostLoadRunnable(final LoadSequence owner) {
		this.owner = owner;
	}

	/**
	 * Running state
	 */
    public final void run() {
        this.owner.parent.host.handler.sendMessage(this.owner.parent.host.handler.obtainMessage(0, null));
        this.owner.parent.host.ready.booleanValue();
        this.owner.parent.host.handler.sendMessage(this.owner.parent.host.handler.obtainMessage(1, null));
    }
}
