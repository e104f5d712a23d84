/*
 * Pins a view along the bottom of the container's parent Jacket, full width and menuHeight tall,
 * and then starts the container's slide.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.widget.RelativeLayout;

final class BottomLayoutRunnable implements Runnable {

	private SlideMenuView container;
	private View view;
	
	BottomLayoutRunnable(SlideMenuView c, View v) {
		container = c;
		view = v;
	}
	
	public final void run() {
		final RelativeLayout.LayoutParams p =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, container.menuHeight);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((Jacket)container.getParent()).updateViewLayout(view, p);
		container.slide(View.GONE, container.menuHeight);
	}

}
