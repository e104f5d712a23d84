/*
 * A web view menu bar of fixed height 60 that sits at the top of the jacket's display (state 1) or
 * at the bottom (state 8). resolveIndex reads a bit mask in which bit 1 asks for the top and bit 8
 * for the bottom; a change of side posts a layout runnable to the jacket's handler and returns 0,
 * while a request that changes nothing returns -2. setValues fills x, y, width and height for the
 * current side from the jacket's display size.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class SlideMenuView extends JacketWebView implements PlaybackControl {
    private Jacket jacket;
    int menuHeight = 0;
    private int state;

    public SlideMenuView(Jacket jacket, Context context, String url) {
        super(jacket, context, url);
        this.jacket = jacket;
        this.menuHeight = 60;
        this.state = 1;
        slide(1, this.menuHeight);
    }

    @Override
    public final int resolveIndex(int index) {
        String nm = "setViewLayout value:" + index;
        // Trace: at the top, index 9 (bits 1 and 8) enters here and moves to the bottom; at the
        // bottom, index 9 fails this test and moves to the top. At the top, index 1 returns -2; at
        // the bottom, index 8 returns -2.
        if ((index & 1) == 0 || this.state == 1) {
            if ((index & 8) != 0 && this.state != 8) {
                this.state = 8;
                this.jacket.handler.post(new BottomLayoutRunnable(this, this));
                return 0;
            }
            return -2;
        }
        this.state = 1;
        this.jacket.handler.post(new TopLayoutRunnable(this, this));
        return 0;
    }

    /**
     * values needs at least four slots. Example: displayHeight 800 at the bottom gives y = 800 -
     * 60 = 740.
     */
    @Override
    public final void setValues(int[] values) {
        if (this.state == 8) {
            values[0] = 0;
            values[1] = this.jacket.displayHeight - this.menuHeight;
            values[2] = this.jacket.displayWidth;
            values[3] = this.menuHeight;
            return;
        }
        values[0] = 0;
        values[1] = 0;
        values[2] = this.jacket.displayWidth;
        values[3] = this.menuHeight;
    }

    /**
     * Type 8 slides the bar in from distance pixels below and out downward; any other type uses
     * the same distance above. Both run for 200 ms. The constructor calls this with type 1 and 60.
     */
    public final void slide(int type, int distance) {
        Animation animationIn;
        Animation animationOut;
        if (type == 8) {
            animationIn = new TranslateAnimation(0.0f, 0.0f, (float) distance, 0.0f);
            animationOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) distance);
        } else {
            animationIn = new TranslateAnimation(0.0f, 0.0f, (float) (-distance), 0.0f);
            animationOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-distance));
        }
        animationIn.setDuration(200);
        animationOut.setDuration(200);
        setAnimations(animationIn, animationOut);
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final void release() {
        super.release();
    }
}
