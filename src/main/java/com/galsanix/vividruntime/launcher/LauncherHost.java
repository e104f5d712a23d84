/*
 * Touch listener for GameMenu that passes every event to a GestureDetector driven by a
 * FlingGestureListener and always consumes the event.
 */
package com.galsanix.vividruntime.launcher;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class LauncherHost
implements View.OnTouchListener
{
	private GestureDetector Detector;
	final GameMenu owner;

	LauncherHost(GameMenu gamemenu)
	{
		owner = gamemenu;
		Detector = new GestureDetector(gamemenu.context,
			new FlingGestureListener(this));
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		Detector.onTouchEvent(motionevent);
		return true;
	}
}
