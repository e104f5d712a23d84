/*
 * Counts trial time one tick at a time and stops itself once elapsed reaches limitTime, then posts
 * the callback to the timer's handler.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class TrialTimerTask extends TimerTask {
    final LimitTimer timer;

    TrialTimerTask(LimitTimer limitTimer) {
        this.timer = limitTimer;
    }

    @Override
    public final void run() {
        // Play time only counts while the window has focus.
        if (this.timer.activity.hasWindowFocus()) {
            this.timer.elapsed++;
            if (this.timer.limitTime <= this.timer.elapsed) {
                // Cancelling first stops further ticks, so the callback is posted only once.
                cancel();
                this.timer.handler.post(new CallbackRunnable(this));
            }
        }
    }
}
