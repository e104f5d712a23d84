package com.galsanix.vividruntime.launcher;

final class CallbackRunnable implements Runnable {

	private TrialTimerTask owner;
	
	CallbackRunnable(TrialTimerTask o) {
		owner = o;
	}
	
	public final void run() {
		if(owner.trialState.trialListener != null) {
			owner.trialState.trialListener.onCancel();
		}
	}

}
