/*
 * Makes the launcher's blank view visible with a nearly transparent fill and shows a short toast
 * holding a 1x1 transparent bitmap at the top right. It then schedules hiding the toast after one
 * second and a ScreenRevealRunnable after two seconds.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
	
	final Launcher launcher;
	
	ToastRunnable(Launcher m) {
		launcher = m;
	}
	
	public final void run() {
		launcher.blankView.setVisibility(View.VISIBLE);
		// An alpha of 0x01 out of 0xFF leaves the view almost fully see-through while it still
		// draws.
		launcher.blankView.setBackgroundColor(0x01000000);
		launcher.blankView.invalidate();
		final Bitmap transparentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		final ImageView t = new ImageView(launcher.getApplicationContext());
		t.setImageBitmap(transparentBitmap);
		final Toast toast = new Toast(launcher.getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(t);
		toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
		toast.show();
		launcher.handler.postDelayed(new ToastHideRunnable(this, toast), 1000);	// 1秒後に非表示に
		launcher.handler.postDelayed(new ScreenRevealRunnable(this), 2000);
	}
}
