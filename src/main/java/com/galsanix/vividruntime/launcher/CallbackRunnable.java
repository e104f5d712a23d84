/*
 * Tells the owning trial timer's listener that it was cancelled, and does nothing when no listener
 * is set.
 */
package com.galsanix.vividruntime.launcher;

final class CallbackRunnable implements Runnable {

	private TrialTimerTask owner;
	
	CallbackRunnable(TrialTimerTask o) {
		owner = o;
	}
	
	public final void run() {
		if(owner.timer.listener != null) {
			owner.timer.listener.onCancel();
		}
	}

}
