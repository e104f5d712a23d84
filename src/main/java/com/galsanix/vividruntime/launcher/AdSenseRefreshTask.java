/*
 * Reapplies the stored position to the ad view when one exists, then calls invalidate whether or
 * not a view exists.
 */
package com.galsanix.vividruntime.launcher;

final class AdSenseRefreshTask implements Runnable {

    private AdSense adSense;

    AdSenseRefreshTask(AdSense adSense) {
        this.adSense = adSense;
    }

    @Override
    public final void run() {
        if (adSense.adView != null) {
            // reapply the display position
            adSense.setPosition(adSense.position);
        }
        
        adSense.invalidate();
    }
}
