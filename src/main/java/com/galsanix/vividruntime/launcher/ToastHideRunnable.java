/*
 * Runnable that cancels the given toast when run, so it can be posted to hide it early.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class ToastHideRunnable
implements Runnable
{
	private ToastRunnable owner;
	private Toast toast;

	ToastHideRunnable(ToastRunnable toastrunnable, Toast toast1)
	{
		owner = toastrunnable;
		toast = toast1;
	}

	public final void run()
	{
		toast.cancel();
	}
}
