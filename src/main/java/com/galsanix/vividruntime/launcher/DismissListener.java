/*
 * Dialog button listener that clears the jacket's contentView flag through its owning
 * LoginErrorRunnable when the button is clicked.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	private LoginErrorRunnable owner;

	DismissListener(LoginErrorRunnable loginerrorrunnable)
	{
		owner = loginerrorrunnable;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		owner.jacket.fallbackDisabled = false;
	}
}
