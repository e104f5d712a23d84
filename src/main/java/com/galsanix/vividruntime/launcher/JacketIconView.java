/*
 * A 96 by 96 jacket web view with a clear background and 200 ms fade animations, placed at one of
 * eight spots on the screen. resolveIndex turns a bit mask into RelativeLayout rules, posts them
 * through the jacket's handler and saves the normalized mask in layoutFlags. setValues later reads
 * that mask together with the jacket's display size to report x, y, width and height. resolveIndex
 * must run before setValues, or the rectangle comes out at (0,0).
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

public final class JacketIconView extends JacketWebView implements PlaybackControl {
    /**
     * Icon size read by setValues; the constructor sets both to 96.
     */
    int width = 0;
    int height = 0;
    private int layoutFlags;
    private Jacket jacket;

    public JacketIconView(Jacket jacket, Context context, String url) {
        super(jacket, context, url);
        this.jacket = jacket;
        // #00000000 has zero alpha, so whatever lies behind the view shows through.
        setBackgroundColor(Color.parseColor("#00000000"));
        width = 96;
        height = 96;
        startAnimations();
    }

    final void startAnimations() {
        // start fades alpha from 0 to 1 and end from 1 to 0, each over 200 ms; setAnimations
        // decides when each one plays.
        AlphaAnimation start = new AlphaAnimation(0, 1);
        AlphaAnimation end = new AlphaAnimation(1, 0);
        start.setDuration(200);
        end.setDuration(200);
        setAnimations(start, end);
    }

    // layout bits: 1 top, 2 left, 4 right, 8 bottom, 0x10 vertical center, 0x20 horizontal center
    @Override
    public final int resolveIndex(int value) {
        String log = "setViewLayout value:" + value;
        int horizontalRule;
        int verticalRule;
        // The pairs are tried in this order and the first match wins, so a mask with many bits,
        // such as 0x0F, gives top-left (3). Vertical center combined with horizontal center has no
        // case of its own; like 0 or any other unmatched value, it falls to top-left.
        if ((value & 1) != 0 && (value & 2) != 0) {
            layoutFlags = 3;
            horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
            verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
        } else if ((value & 1) != 0 && (value & 4) != 0) {
            layoutFlags = 5;
            horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
        } else if ((value & 1) != 0 && (value & 0x20) != 0) {
            layoutFlags = 33;
            horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
            verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
        } else if ((value & 8) != 0 && (value & 2) != 0) {
            layoutFlags = 10;
            horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
            verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if ((value & 8) != 0 && (value & 4) != 0) {
            layoutFlags = 12;
            horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if ((value & 8) != 0 && (value & 0x20) != 0) {
            layoutFlags = 40;
            horizontalRule = RelativeLayout.CENTER_HORIZONTAL;
            verticalRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else if ((value & 0x10) != 0 && (value & 2) != 0) {
            layoutFlags = 18;
            horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
            verticalRule = RelativeLayout.CENTER_VERTICAL;
        } else if ((value & 0x10) != 0 && (value & 4) != 0) {
            layoutFlags = 20;
            horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            verticalRule = RelativeLayout.CENTER_VERTICAL;
        } else {
            layoutFlags = 3;
            horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
            verticalRule = RelativeLayout.ALIGN_PARENT_TOP;
        }
        // The rules are applied later on the handler's thread, not by this call. The method
        // returns 0 whatever value it is given.
        jacket.handler.post(new LayoutRunnable(this, verticalRule, horizontalRule, this));
        return 0;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final void setValues(int [] values) {
        int x = 0;
        int y = 0;
        // Example: layoutFlags 12 (bottom-right) on a 480 by 800 display gives x = 480 - 96 = 384
        // and y = 800 - 96 = 704, while 40 (bottom-center) gives x = (480 - 96) / 2 = 192.
        if ((layoutFlags & 2) != 0) {
            x = 0;
        } else if ((layoutFlags & 4) != 0) {
            x = jacket.displayWidth - width;
        } else if ((layoutFlags & 0x20) != 0) {
            x = (jacket.displayWidth - width) / 2;
        }
        if ((layoutFlags & 1) != 0) {
            y = 0;
        } else if ((layoutFlags & 8) != 0) {
            y = jacket.displayHeight - height;
        } else if ((layoutFlags & 0x10) != 0) {
            y = (jacket.displayHeight - height) / 2;
        }
        // The caller's array needs at least four slots, filled as x, y, width, height.
        values[0] = x;
        values[1] = y;
        values[2] = width;
        values[3] = height;
        String log = "(" + x + "," + y + ")-(" + width + "," + height + ")";
    }

    @Override
    public final void release() {
        super.release();
    }
}
