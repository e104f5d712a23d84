/*
 * Pins a view along the top of the container's parent Jacket, full width and menuHeight tall, then
 * starts the container's slide. The bottom counterpart passes View.GONE to slide where this passes
 * 1.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.widget.RelativeLayout;

final class TopLayoutRunnable implements Runnable {

	private SlideMenuView container;
	private View view;
	
	TopLayoutRunnable(SlideMenuView c, View v) {
		container = c;
		view = v;
	}
	
	public final void run() {
		final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, container.menuHeight);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		((Jacket)container.getParent()).updateViewLayout(view, p);
		container.slide(1, container.menuHeight);
	}
}
