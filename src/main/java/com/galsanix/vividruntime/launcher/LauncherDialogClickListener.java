package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

// Dialog click listener
final class LauncherDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 *  Parent
	 */
	private Launcher launcher;

	/**
	 *  Constructor
	 * @param owner Owner
	 */
    LauncherDialogClickListener(final Launcher owner) {
    	this.launcher = owner;
    }

	/**
	 *  Clicked event
	 * @param dialog Dialog
	 * @param which Index
	 */
	public final void onClick(final DialogInterface dialog, final int which) {
		this.launcher.currentDialog = null;
	}
}
