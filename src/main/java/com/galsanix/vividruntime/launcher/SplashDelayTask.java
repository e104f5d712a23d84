/*
 * A TimerTask that posts an EndSplashRunnable to the splash's handler, so that work leaves the
 * timer thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class SplashDelayTask extends TimerTask {
    final GameMenuSplash splash;

    SplashDelayTask(GameMenuSplash gameMenuSplash) {
        this.splash = gameMenuSplash;
    }

    @Override
    public final void run() {
        this.splash.handler.post(new EndSplashRunnable(this));
    }
}
