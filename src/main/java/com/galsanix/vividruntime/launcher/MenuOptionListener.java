/*
 * Calls the GameMenu's onStart whenever its view is clicked.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class MenuOptionListener implements View.OnClickListener {

	private GameMenu owner;
	
	MenuOptionListener(GameMenu menu) {
		owner = menu;
	}

	public final void onClick(View v) {
		owner.onStart();
	}
}
