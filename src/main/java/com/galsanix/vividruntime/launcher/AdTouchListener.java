/*
 * Wraps another touch listener so that touches on an ad view are passed on to it, and any
 * exception raised while handling them is swallowed.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

public final class AdTouchListener implements View.OnTouchListener {
    private View.OnTouchListener listener;
    private AdSense ad;

    public AdTouchListener(View.OnTouchListener onTouchListener, AdSense adSense) {
        this.listener = onTouchListener;
        this.ad = adSense;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            new StringBuilder("mAd = ").append(this.ad).append("mAd.mFadeoutTime = ").append(this.ad.hideDelay);
            // Exceptions from the wrapped listener, or from a null ad or listener, end in the
            // catch. Returning true there still marks the event as consumed.
            return this.listener.onTouch(view, motionEvent);
        } catch (Exception e) {
            new StringBuilder("onTouch failed: ").append(e.toString());
            return true;
        }
    }
}
