/*
 * Sends any dialog button press to the GameMenu's onClose, ignoring which button was pressed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	private GameMenu owner;
	
	DialogDismissListener(GameMenu menu) {
		owner = menu;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		owner.onClose();
	}
}
