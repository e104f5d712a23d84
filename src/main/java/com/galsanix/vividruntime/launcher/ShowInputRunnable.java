/*
 * Runnable that makes the splash screen's overlay view visible and gives it focus. Any exception,
 * such as one from a null splash or overlay, is ignored.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class ShowInputRunnable implements Runnable {
    private SplashTimerTask holder;

    ShowInputRunnable(SplashTimerTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            holder.splash.contentView.setVisibility(View.VISIBLE);
            holder.splash.contentView.requestFocus();
        } catch (Exception e) {
        }
    }
}
