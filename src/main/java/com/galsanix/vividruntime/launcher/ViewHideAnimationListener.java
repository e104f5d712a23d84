/*
 * Hides the host's splash view by setting it to GONE when the animation ends; start and repeat
 * events are ignored.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.animation.Animation;

final class ViewHideAnimationListener implements Animation.AnimationListener {

	private EndSplashRunnable holder;

	ViewHideAnimationListener(final EndSplashRunnable holder) {
		this.holder = holder;
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		holder.host.splash.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}
}
