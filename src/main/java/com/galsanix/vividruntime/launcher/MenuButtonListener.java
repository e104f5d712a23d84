/*
 * Closes the GameMenu through onClose whenever its view is clicked.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class MenuButtonListener implements View.OnClickListener {
	
	private GameMenu owner;

	MenuButtonListener(GameMenu menu) {
		owner = menu;
	}
	
	public final void onClick(View v) {
		owner.onClose();
	}

}
