/*
 * When run, sets the launcher's blankView to GONE (8) and invalidates it, taking it out of layout.
 */
package com.galsanix.vividruntime.launcher;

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
		owner.launcher.blankView.setVisibility(8);
		owner.launcher.blankView.invalidate();
	}
}
