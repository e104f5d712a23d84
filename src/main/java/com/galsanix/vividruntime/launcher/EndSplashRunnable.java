/*
 * Runnable that ends the splash screen. It loads the endsplash animation and attaches a
 * ViewHideAnimationListener built around this runnable. It then starts the animation on the host's
 * splash view and at once makes that splash's content view invisible.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norratro.vividruntime.gg_1249.R;

//  Splash End
final class EndSplashRunnable implements Runnable {

	/**
	 *  Parent
	 */
	final SplashDelayTask host;

	/**
	 *  Constructor
	 * @param host Parent
	 */
	EndSplashRunnable(final SplashDelayTask host) {
		this.host = host;
	}

	/**
	 *  Running
	 */
    public final void run() {
		// An exception at any step skips the remaining steps without notice, so a failed load can
		// leave the content view visible.
		try {
	        Animation endSplashAnimation = AnimationUtils.loadAnimation(this.host.splash.getContext(), R.anim.endsplash);
	        final ViewHideAnimationListener animationListener = new ViewHideAnimationListener(this);
	        endSplashAnimation.setAnimationListener(animationListener);
	        this.host.splash.startAnimation(endSplashAnimation);
	        this.host.splash.contentView.setVisibility(View.INVISIBLE);
		} catch (Exception e) {

		}

    }
}
