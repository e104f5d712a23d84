/*
 * A TimerTask that posts a SplashLogoRunnable to the splash's handler, so that work leaves the
 * timer thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class SplashTickTask extends TimerTask {
    final GameMenuSplash splash;

    SplashTickTask(GameMenuSplash gameMenuSplash) {
        this.splash = gameMenuSplash;
    }

    @Override
    public final void run() {
        this.splash.handler.post(new SplashLogoRunnable(this));
    }
}
