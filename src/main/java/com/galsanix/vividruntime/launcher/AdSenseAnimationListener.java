/*
 * Animation listener that calls pauseAndHide on its AdSense when the animation ends; start and
 * repeat events are ignored, so the ad stays up until the animation finishes.
 */
package com.galsanix.vividruntime.launcher;

import android.view.animation.Animation;

final class AdSenseAnimationListener implements Animation.AnimationListener {
    private AdSense adSense;

    AdSenseAnimationListener(AdSense adSense) {
        this.adSense = adSense;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        adSense.pauseAndHide();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
