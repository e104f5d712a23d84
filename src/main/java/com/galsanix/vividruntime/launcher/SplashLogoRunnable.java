/*
 * Runnable that reveals the second splash logo image inside the SplashTickTask's splash view and
 * plays the splash animation on it. The splash view itself is registered as the animation
 * listener, so it receives that animation's start, end and repeat callbacks.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norratro.vividruntime.gg_1249.R;

//  Logo Image Animation start
final class SplashLogoRunnable implements Runnable {

    /**
     *  Parent
     */
    private SplashTickTask host;

    /**
     *  Constructor
     * @param host           Parent object
     */
    SplashLogoRunnable(final SplashTickTask host) {
        this.host = host;
    }

    /**
     *  Run
     */
    public final void run() {
        // The splash layout must contain this image id, since the result is used without a null
        // check.
        ImageView logoImageViewA = (ImageView) host.splash.findViewById(R.id.game_menu_image_splash_logo2);
        logoImageViewA.setVisibility(View.VISIBLE);
        Animation splashImageAnimation = AnimationUtils.loadAnimation(host.splash.getContext(), R.anim.splash);
        splashImageAnimation.setAnimationListener(host.splash);
        logoImageViewA.startAnimation(splashImageAnimation);
    }
}
