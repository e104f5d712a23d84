/*
 * Touch listener whose other methods have empty bodies; onTouch returns false, so it never
 * consumes a touch and the view's other handling still receives it.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener
{
	public NoOpTouchListener() 
	{
	}
	
	public NoOpTouchListener(byte value)
	{
	}
	
	public void setRatio(double value)
	{
	}
	
	public void setSize(int width, int height)
	{
		
	}
	
	public void handleMotion(MotionEvent event)
	{
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}
}
