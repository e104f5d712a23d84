/*
 * Cancels the dialog whose button was clicked, whatever the button, so any cancel handling set on
 * that dialog runs.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	
	private LicenseDialog owner;

	DialogCancelListener(LicenseDialog dialog) {
		owner = dialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
