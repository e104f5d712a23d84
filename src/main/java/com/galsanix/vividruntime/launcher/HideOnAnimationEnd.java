/*
 * Animation listener that sets its view to GONE once the animation ends, so the view leaves the
 * layout only after the animation has played. It ignores start and repeat events.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEnd implements Animation.AnimationListener {
    private View view;
    private JacketWebView owner;
    HideOnAnimationEnd(JacketWebView owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public final void onAnimationStart(Animation arg0) {
    }
}
