/*
 * Timer callback that posts a ShowInputRunnable built from itself to splash.handler, so the work
 * runs on that handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {

    final GameMenuSplash splash;

    /** Constructor */
    SplashTimerTask(GameMenuSplash splash) {
        this.splash = splash;
    }

    @Override
    public final void run() {
        splash.handler.post(new ShowInputRunnable(this));
    }
}
