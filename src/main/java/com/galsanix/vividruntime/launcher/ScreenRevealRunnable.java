/*
 * When run, sets the launcher's blankView to GONE and invalidates it, taking it out of layout.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class ScreenRevealRunnable
implements Runnable
{

	private ToastRunnable owner;

	ScreenRevealRunnable(ToastRunnable toastrunnable)
	{
		owner = toastrunnable;
	}

	public final void run()
	{
		owner.launcher.blankView.setVisibility(View.GONE);
		owner.launcher.blankView.invalidate();
	}
}
