/*
 * Clears the GameMenu's cache on any dialog button press, ignoring which button it was.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class MenuRefreshListener implements DialogInterface.OnClickListener {

	private GameMenu owner;
	
	MenuRefreshListener(GameMenu menu) {
		owner = menu;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.clearCache();
	}

}
