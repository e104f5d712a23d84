/*
 * Plays a splash image animation, then reveals a title view and hides this layout. start launches
 * the animation and, 800 ms later, calls onAnimationEnd. That method shows the title after 700 ms
 * more and hides the layout after 900 ms. set must supply the title before start, because a
 * delayed task touches it.
 */
package com.norratro.sns;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AnimResources;
import com.galsanix.vividruntime.launcher.IdResources;
import com.norratro.utils.noProguardInterface;

import java.util.Timer;

public class GameMenuSplash
extends RelativeLayout
implements Animation.AnimationListener, noProguardInterface
{
	final Handler mHandler = new Handler();
	GameMenuSplash mThis;
	View mTitle;

	public GameMenuSplash(Context context)
	{
		super(context);
		return;
	}


	public GameMenuSplash(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		return;
	}


	public GameMenuSplash(
			Context context,
			AttributeSet attrs,
			int defStyle
			)
	{
		super(context, attrs, defStyle);
		return;
	}


	public void onAnimationEnd(Animation animation)
	{
		requestFocus();

		// TimerTask bodies run on the timer's daemon thread, so each view change is posted to
		// mHandler and runs on the thread that built this view. Counted from start, the title
		// appears near 1500 ms and the splash is gone near 1700 ms.
		new Timer(true).schedule(new java.util.TimerTask()
		{
			public void run()
			{
				mHandler.post(new Runnable()
				{
					public void run()
					{
						mTitle.setVisibility(View.VISIBLE);
						return;
					}
				});

				return;
			}
		}, 700);

		new Timer(true).schedule(new java.util.TimerTask()
		{
			public void run()
			{
				mHandler.post(new Runnable()
				{
					public void run()
					{
						mThis.setVisibility(View.GONE);
						return;
					}
				});

				return;
			}
		}, 900);

		return;
	}


	public void onAnimationRepeat(Animation animation)
	{
		return;
	}


	public void onAnimationStart(Animation animation)
	{
		return;
	}


	public void set(View title)
	{
		mTitle = title;
		return;
	}


	public void start()
	{
		// mThis gives the anonymous tasks a reference back to this view.
		mThis = this;
		ImageView splash = (ImageView) findViewById(IdResources.splash_image);
		splash.setVisibility(View.VISIBLE);

		Animation splashAnimation = AnimationUtils.loadAnimation(
				getContext(), AnimResources.splash
				);

		splash.startAnimation(splashAnimation);

		try { new Timer(true).schedule(new java.util.TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mThis.onAnimationEnd(null);
					}
				});
			}
		}, 800); } catch (Exception ex) {}

		return;
	}
}
