/*
 * Calls the GameMenu's onMenuOpen on any dialog button press, whichever button it was.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	private GameMenu owner;
	
	ConfirmDialogListener(GameMenu menu) {
		owner = menu;
	}

	public final void onClick(DialogInterface dialog, int which) {
  	   owner.onMenuOpen();
	}
}
