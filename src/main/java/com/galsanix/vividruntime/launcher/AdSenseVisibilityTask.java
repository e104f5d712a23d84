/*
 * Toggles the ad view: a visible view is hidden with an animation, while a hidden one requests a
 * new ad, becomes visible, is repositioned and is shown once loaded. Nothing runs when there is no
 * view.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class AdSenseVisibilityTask implements Runnable {

    private AdSense adSense;

    AdSenseVisibilityTask(AdSense adSense) {
        this.adSense = adSense;
    }

    @Override
    public final void run() {
        if (adSense.adView != null) {
            if (adSense.adView.getVisibility() == View.VISIBLE) {
                // already shown: hide it
                adSense.hideWithAnimation();
            } else {
                // request a new ad and show it again
                adSense.adView.getAd();

                adSense.adView.setVisibility(View.VISIBLE);

                adSense.setPosition(adSense.position);
                if (adSense.loaded) {
                    adSense.show();
                }
            }

            // The redraw follows either branch, but only when a view exists.
            adSense.invalidate();
        }
    }
}
