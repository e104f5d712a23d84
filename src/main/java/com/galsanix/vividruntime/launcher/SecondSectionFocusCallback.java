/*
 * When the menu drawer closes, this moves focus to the web view, shows the second section image
 * and clears the GameMenu's ready flag, mirroring FirstSectionFocusCallback.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.norratro.vividruntime.gg_1249.R;

final class SecondSectionFocusCallback implements SlidingDrawer.OnDrawerCloseListener {

	private GameMenu owner;
	
	SecondSectionFocusCallback(GameMenu menu) {
		owner = menu;
	}
	
	public final void onDrawerClosed() {
		owner.webView.requestFocus();
 	   	((ImageView)owner.drawer.findViewById(R.id.bg_menu_section_image)).setImageResource(R.drawable.section_02);
 	   	owner.ready = false;
	}

}
