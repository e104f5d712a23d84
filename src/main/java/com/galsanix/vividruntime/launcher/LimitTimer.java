/*
 * Runs a daemon java.util.Timer that fires a TrialTimerTask every second after a one-second delay,
 * and holds the activity, handler and limit that task reads through package fields. postAndRestart
 * posts a TrialTimeToast to the handler, then starts a fresh timer; restartTimer cancels the
 * current timer first.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.os.Handler;

import java.util.Timer;

public final class LimitTimer {
    private Timer timer;
    Activity activity;
    Handler handler;
    int limitTime = 0;
    private int limitCount = 0;
    int elapsed = 0;
    Listener listener = null;

    LimitTimer(Activity activity, Handler handler, int limitTime) {
        this.activity = activity;
        this.handler = handler;
        this.limitTime = limitTime;
        this.limitCount = 0;
        String nm = "mLimitTime:" + this.limitTime;
        String nm2 = "mLimitCount:" + this.limitCount;
    }

    private void startTimer() {
        this.timer = new Timer(true);
        this.timer.schedule(new TrialTimerTask(this), 1000, 1000);
    }

    public final void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * The catch also covers a call made before any timer has been started, when timer is still
     * null.
     */
    public final void stopTimer() {
        try {
            this.timer.cancel();
        } catch (Exception e) {
        }
    }

    public final void postAndRestart() {
        this.handler.post(new TrialTimeToast(this));
        startTimer();
    }

    public final void restartTimer() {
        stopTimer();
        startTimer();
    }
}
