/*
 * Sizes the game surface buffer to a requested resolution, or to the display when either dimension
 * is -1, and fits it centered with its aspect ratio kept inside the runtime container. The steps
 * run in this order: tell Runtime the size, show the touch overlay in surfaceColor, set the buffer
 * size, compute the scaled draw area, give its scale and offsets to the touch listener, apply the
 * layout, then release activityWaitLock with false if it is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.NoOpTouchListener;
import com.galsanix.vividruntime.launcher.Runtime;
import com.galsanix.vividruntime.utils.RuntimeUtils;

final class FixedSizeUpdater implements Runnable {
    private MyGgee ggee;
    private int width;
    private int height;
    FixedSizeUpdater(MyGgee ggee, int w, int h) {
        this.ggee = ggee;
        this.width = w;
        this.height = h;
    }

    @Override
	public final void run() {
        Launcher view = (Launcher)this.ggee.getContext();
        SurfaceView surfaceView = (SurfaceView)view.getGameSurface();
        RelativeLayout container = (RelativeLayout)view.getRuntimeView();
        View bgColor = view.getTouchOverlay();
        NoOpTouchListener touch = view.getTouchListener();
        int[] dsize = RuntimeUtils.getDisplaySize();
        int dw = dsize[0];
        int dh = dsize[1];
        int w;
        int h;
        if (this.width != -1 && this.height != -1) {
            w = this.width;
            h = this.height;
        } else {
            w = dw;
            h = dh;
        }
        Runtime.configurationChanged(w, h);

        bgColor.setBackgroundColor(this.ggee.surfaceColor);
        bgColor.setVisibility(View.VISIBLE);

        SurfaceHolder holder = surfaceView.getHolder();
        surfaceView.invalidate();
        DebugLog.debug("holder.setFixedSize: w:"+w+" h:"+h);
        // The fallback case passes -1 for both dimensions instead of the display size.
        if (this.width != -1 && this.height != -1) {
            holder.setFixedSize(w,h);
        } else {
            holder.setFixedSize(-1,-1);
        }//if
        // These are display-to-buffer ratios, and the smaller one is used so the surface fits on
        // both axes. For example, a 1920x1080 display with a 960x720 buffer gives hRatio 2.0 and
        // vRatio 1.5, so the surface is drawn at 1440x1080.
        double hRatio = (double)dw / (double)w;
        double vRatio = (double)dh / (double)h;
        int actualWidth;
        int actualHeight;
        if (hRatio > vRatio) {
            actualWidth = (int)((double)w * vRatio);
            actualHeight = (int)((double)h * vRatio);
        } else {
            actualWidth = (int)((double)w * hRatio);
            actualHeight = (int)((double)h * hRatio);
        }//if
        // In that example offsetX is (1920-1440)/2 = 240 and offsetY is 0.
        int offsetX = (dw - actualWidth) / 2;
        int offsetY = (dh - actualHeight) / 2;
        // One ratio scales both axes, so drawn width over buffer width, 1.5 in the example, is the
        // whole touch scale.
        touch.setRatio((double)actualWidth / (double)w);
        touch.setSize(offsetX, offsetY);
        DebugLog.debug("surfaceSetFixedSize: drawWidth:"+actualWidth+" drawHeight:"+actualHeight);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(actualWidth, actualHeight);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addRule(RelativeLayout.CENTER_VERTICAL);
        container.updateViewLayout(surfaceView, layout);
        DebugLog.debug("***** SetFixedSize done! *****");
        // A caller waiting on this resize is released, and false is the only result this path
        // gives.
        if (this.ggee.activityWaitLock != null) {
            this.ggee.activityWaitLock.setResult(false);
        }
    }
}
