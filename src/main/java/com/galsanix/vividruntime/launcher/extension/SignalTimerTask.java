/*
 * When the timer fires, resolves the owner's argViewWaitLock with false so a thread waiting on it
 * wakes up. It does nothing if no lock is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.TimerTask;

final class SignalTimerTask extends TimerTask {
	
	private MyGgee owner;
	
	SignalTimerTask(MyGgee owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		DebugLog.debug("Timer start");
		if(owner.argViewWaitLock != null) {
			DebugLog.debug("timer mArgView.signal");
			owner.argViewWaitLock.setResult(false);
		}
	}
}
