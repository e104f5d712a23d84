/*
 * Calls the GameMenu's onShow for any clicked view.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class MenuCancelListener implements View.OnClickListener {

	private GameMenu owner;
	
	MenuCancelListener(GameMenu menu) {
		owner = menu;
	}

	public final void onClick(View v) {
		owner.onShow();
	}

}
