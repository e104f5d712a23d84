/*
 * Touch listener that passes every event to the wrapped detector's handleMotion and always returns
 * true, consuming the event even when the detector throws.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder extends NoOpTouchListener {
    private NoOpTouchListener detector;

    TouchForwarder(NoOpTouchListener detector) {
        this.detector = detector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        try {
            detector.handleMotion(event);
        } catch (Exception e) {
        }
        return true;
    }
}
