/*
 * Splash view that animates a logo and then hands timed work to background tasks. startSplash
 * shows the logo, starts the splash animation and schedules a tick after 800 ms. When the
 * animation ends, the view takes focus and schedules two more tasks, 700 and 900 ms after that
 * point. Each Timer is a daemon, so its tasks run off the UI thread and never keep the process
 * alive.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norratro.vividruntime.gg_1249.R;

import java.util.Timer;

public class GameMenuSplash extends RelativeLayout implements Animation.AnimationListener {
    /**
     * Created on the constructing thread, normally the UI thread, and bound to its looper.
     */
    final Handler handler = new Handler();
    View contentView;
    GameMenuSplash selfRef;

    public GameMenuSplash(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GameMenuSplash(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        requestFocus();

        // Delays count from the animation's end, so these two tasks fire 200 ms apart in this
        // order.
        new Timer(true).schedule(new SplashDelayTask(this), 700);
        new Timer(true).schedule(new SplashTimerTask(this), 900);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    public final void setContentView(final View contentView) {
        this.contentView = contentView;
    }

    public final void startSplash() {
        this.selfRef = this;

        ImageView logo1 = (ImageView) this.findViewById(R.id.game_menu_image_splash_logo1);
        logo1.setVisibility(View.VISIBLE);
        logo1.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.splash));

        try {
            new Timer(true).schedule(new SplashTickTask(this), 800);
        } catch (Exception e) {
        }

    }
}
