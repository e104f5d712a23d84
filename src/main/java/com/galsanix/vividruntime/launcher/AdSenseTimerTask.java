/*
 * Timer callback that posts a RunnableTask built from itself to adSense.handler, so the work runs
 * on that handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class AdSenseTimerTask extends TimerTask {

    final AdSense adSense;

    /** Constructor */
    AdSenseTimerTask(AdSense adSense) {
        this.adSense = adSense;
    }

    @Override
    public final void run() {
        adSense.handler.post(new RunnableTask(this));
    }
}
