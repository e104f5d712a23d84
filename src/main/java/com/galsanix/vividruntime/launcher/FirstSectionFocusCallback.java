/*
 * When the menu drawer opens, this moves focus into the title, shows the first section image and
 * marks the GameMenu ready. SecondSectionFocusCallback reverses the image and the flag when the
 * drawer closes.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

final class FirstSectionFocusCallback implements SlidingDrawer.OnDrawerOpenListener {

	private GameMenu owner;
	
	FirstSectionFocusCallback(GameMenu menu) {
		owner = menu;
	}
	
	public final void onDrawerOpened() {
		owner.titleView.requestFocus();
 	   	((ImageView)owner.drawer.findViewById(R.id.bg_menu_section_image)).setImageResource(R.drawable.section_01);
 	   	owner.ready = true;
 	   	((TextView)owner.drawer.findViewById(R.id.menu_main_game_title)).requestFocus();
	}
}
