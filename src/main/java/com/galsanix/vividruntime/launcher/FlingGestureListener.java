/*
 * Reacts only to flings, turning each one into a message on the owner's handler, chosen by
 * vertical direction. All other gestures are ignored, and every callback returns false, so no
 * event is consumed here.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener implements GestureDetector.OnGestureListener 
{
	private LauncherHost host;

	FlingGestureListener(LauncherHost h)
	{
		host = h;
	}

	public final boolean onDown(MotionEvent arg0) 
	{
		return false;
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		// Screen Y grows downward, so a positive velocityY means a downward fling and sends
		// 327682. A zero or upward velocity takes the else branch and sends 327683.
		if (velocityY > 0)
		{
			Message msg = host.owner.handler.obtainMessage(
					327682);
			host.owner.handler.sendMessage(msg);
		}
		else
		{
			Message msg = host.owner.handler.obtainMessage(
					327683);
			host.owner.handler.sendMessage(msg);
		}
		return false;
	}

	public final void onLongPress(MotionEvent e) 
	{
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) 
	{
		return false;
	}

	public final void onShowPress(MotionEvent e) 
	{
	}

	public final boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
}
