/*
 * Hosts a Mobclix banner above an overlay view inside a RelativeLayout. The banner is sized at
 * 320x50 scaled units and slides in and out through the top or bottom edge. The ValueOperations
 * methods form a command interface: combineValues sets position, refresh interval, test mode or
 * hide delay, scaleValue asks for a close or reopen, getValue reports visibility and sumValues
 * reports the banner rectangle in pixels. Position and visibility changes from those entry points
 * are posted to the supplied Handler. setPosition marks a show as pending, the next successful ad
 * load calls show, and show may arm a timer that hides the banner later.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdSense extends RelativeLayout implements ValueOperations, MobclixAdViewListener {
	Handler handler = null;
	MobclixMMABannerXLAdView adView = null;
	private boolean visible = false;
	/**
	 * Set by setPosition and by a failed load; a successful load while this is set and the banner
	 * is visible clears it and calls show.
	 */
	private boolean showPending = false;
	boolean loaded = false;
	private int adWidth = 0;
	private int adHeight = 0;
	/**
	 * Bit mask with 0x8 for bottom or 0x1 for top, combined with 0x2 left, 0x20 center or 0x4
	 * right; bottom is tested first, so a mask holding both 0x8 and 0x1 counts as bottom.
	 */
	int position = 0;
	private Animation inAnimation = null;
	private Animation outAnimation = null;
	/**
	 * Milliseconds between show and the scheduled hide; 0 means show schedules no hide at all.
	 */
	long hideDelay = 0;
	private Timer timer = null;
	private TimerTask hideTask = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * All setup runs inside one try, so an exception at any step skips every later step.
	 */
	public AdSense(Context context, Handler h, View overlay) {
		super(context);
		try {
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			Display display = wm.getDefaultDisplay();
			display.getMetrics(displaymetrics);
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();

			handler = h;

			// Banner size follows scaledDensity, e.g. a value of 1.5 gives 480x75 pixels.
			adWidth = (int)(320 * displaymetrics.scaledDensity);
			adHeight = (int)(50 * displaymetrics.scaledDensity);

			// The overlay is added first so the banner, added next, draws above it.
			addView(overlay,
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

			createAdView(context);
			setRefreshTime(10 * 1000);
			setHideDelay(0);
			// 40 is 0x28, which sets bits 0x8 and 0x20 and so selects bottom, center.
			setPosition(40);// bottom,center
	        adView.setVisibility(View.VISIBLE);
		} catch(Exception e) {};
	}

	/**
	 * Returns 0 even when the view call throws, so callers never see a refresh error.
	 */
	private int setRefreshTime(long refreshTime) {
		try {
			adView.setRefreshTime(refreshTime);
		} catch(Exception e) {};
		return 0;
	}

	private View createAdView(Context context) {
		try {
			MobclixMMABannerXLAdView v = new MobclixMMABannerXLAdView(context);
			addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			v.addMobclixAdViewListener(this);
			adView = v;
		} catch(Exception e) {
			String log = "Unable to create AdView:" + e;
		};

		return adView;
	}

	/**
	 * Negative delays are clamped to 0, which turns auto-hide off; the return value is always 0.
	 */
	private int setHideDelay(long delay) {
		if(delay >= 0) {
			hideDelay = delay;
		}else{
			hideDelay = 0;
		}
		return 0;
	}

	/**
	 * Both the task and its Timer are nulled so a later show creates fresh ones.
	 */
	private void cancelTimers() {
		try {
			if(hideTask != null) {
				hideTask.cancel();
				hideTask = null;
			}

			if(timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch(Exception e) {};
	}

	// async
	private void postStateChange() {
		// The same task is posted for close and reopen requests; scaleValue filters the calls by
		// current visibility.
		handler.post(new AdSenseVisibilityTask(this));
	}

	static final int ADSENSE_SET_COMMAND_SET_REFRESH_INTERVAL = 0x3300;
	static final int ADSENSE_SET_COMMAND_SET_HIDE_DELAY = 0x3301;
	static final int ADSENSE_SET_COMMAND_SET_POSITION = 0x3100;
	static final int ADSENSE_SET_COMMAND_SET_TEST_AD = 0x3200;

	@Override
	public final int getValue() {
		// -32768 is returned when the check throws, e.g. when adView is null; otherwise 1 means
		// VISIBLE and 0 any other visibility.
		int r = -32768;
		try {
			r = (adView.getVisibility() == View.VISIBLE)?1:0;
		}catch(Exception e) {};

		return r;
	}

	@Override
	public final int scaleValue(int v) {
		int r = -32768;
		try {
			// v 0 posts only while VISIBLE and v 1 only while INVISIBLE; GONE, or any other v,
			// posts nothing yet still returns 0.
			if(v == 0) {
				// force close
				if(adView.getVisibility() == View.VISIBLE) {
					postStateChange();
				}
			}else if(v == 1) {
				// reopen
				if(adView.getVisibility() == View.INVISIBLE) {
					postStateChange();
				}
			}

			r = 0;
		}catch(Exception e) {};

		return r;
	}

	@Override
	public final int combineValues(int command, int v) {
		// -2 stays as the result for an unknown command and for a test-ad value other than 0 or 1.
		int r = -2;
		switch(command) {
		case ADSENSE_SET_COMMAND_SET_POSITION:
			try {
				position = v;
				// The layout work is deferred to a task on the handler rather than done on the
				// caller's thread.
				handler.post(new AdSenseRefreshTask(this));
				r = 0;
			} catch(Exception e) {
				r = -32768;
			}
			break;
		case ADSENSE_SET_COMMAND_SET_REFRESH_INTERVAL:
			// The int value is widened to milliseconds; the result is always 0 because
			// setRefreshTime returns 0.
			r = setRefreshTime((long)v);
			break;
		case ADSENSE_SET_COMMAND_SET_TEST_AD:
			if(v == 0) {
				try {
					adView.setTestMode(false);
					r = 0;
				}catch(Exception e) {
					r = -32768;
				}
			}else if(v == 1) {
				try {
					adView.setTestMode(true);
					r = 0;
				}catch(Exception e) {
					r = -32768;
				}
			}
			break;
		case ADSENSE_SET_COMMAND_SET_HIDE_DELAY:
			r = setHideDelay((long)v);
			break;
		}
		return r;
	}

	@Override
	public final int sumValues(int[] params) {
		int x = 0;
		int y = 0;
		int w = adWidth;
		int h = adHeight;

		if(((position & 0x8) != 0) && ((position & 0x2) != 0)) {// bottom,left
			x = 0;
			y = screenHeight - adHeight;
		}else if(((position & 0x8) != 0) && ((position & 0x20) != 0)) {// bottom,center
			x = (screenWidth / 2) - (adWidth / 2);
			y = screenHeight - adHeight;
		}else if(((position & 0x8) != 0) && ((position & 0x4) != 0)) {// bottom,right
			x = screenWidth - adWidth;
			y = screenHeight - adHeight;
		}else if(((position & 0x1) != 0) && ((position & 0x2) != 0)) {// top,left
			x = 0;
			y = 0;
		}else if(((position & 0x1) != 0) && ((position & 0x20) != 0)) {// top,center
			x = (screenWidth / 2) - (adWidth / 2);
			y = 0;
		}else if(((position & 0x1) != 0) && ((position & 0x4) != 0)) {// top,right
			x = screenWidth - adWidth;
			y = 0;
		}else{
			return -1;
		}

		params[0] = x;
		params[1] = y;
		params[2] = w;
		params[3] = h;

		return 0;
	}

	/**
	 * Decodes the mask the same way as sumValues, then replaces the banner's layout rules and
	 * slide animations and marks a show pending; an invalid mask returns -1 and changes nothing.
	 */
	public final int setPosition(int position_) {
		int horizontal = 0;
		int vertical = 0;
		int temp = 0;
		MobclixMMABannerXLAdView v = adView;

		if(((position_ & 0x8) != 0) && ((position_ & 0x2) != 0)) {// bottom,left
			horizontal = RelativeLayout.ALIGN_PARENT_LEFT;
			vertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
			temp = 8;
		}else if(((position_ & 0x8) != 0) && ((position_ & 0x20) != 0)) {// bottom,center
			horizontal = RelativeLayout.CENTER_HORIZONTAL;
			vertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
			temp = 8;
		}else if(((position_ & 0x8) != 0) && ((position_ & 0x4) != 0)) {// bottom,right
			horizontal = RelativeLayout.ALIGN_PARENT_RIGHT;
			vertical = RelativeLayout.ALIGN_PARENT_BOTTOM;
			temp = 8;
		}else if(((position_ & 0x1) != 0) && ((position_ & 0x2) != 0)) {// top,left
			horizontal = RelativeLayout.ALIGN_PARENT_LEFT;
			vertical = RelativeLayout.ALIGN_PARENT_TOP;
			temp = 1;
		}else if(((position_ & 0x1) != 0) && ((position_ & 0x20) != 0)) {// top,center
			horizontal = RelativeLayout.CENTER_HORIZONTAL;
			vertical = RelativeLayout.ALIGN_PARENT_TOP;
			temp = 1;
		}else if(((position_ & 0x1) != 0) && ((position_ & 0x4) != 0)) {// top,right
			horizontal = RelativeLayout.ALIGN_PARENT_RIGHT;
			vertical = RelativeLayout.ALIGN_PARENT_TOP;
			temp = 1;
		}else{
			return -1;
		}

		String log = "Set view size(" + adWidth + "," + adHeight +")";

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
		params.addRule(horizontal);
		params.addRule(vertical);
		updateViewLayout(v, params);

		Animation in = null;
		Animation out = null;
		// temp is 8 for bottom and 1 for top: bottom banners enter from adHeight below and leave
		// downward, top banners use -adHeight, so each moves through its own edge.
		if(temp == 8) {
			in = new TranslateAnimation(0, 0, adHeight, 0);
			out = new TranslateAnimation(0, 0, 0, adHeight);
		}else{
			in = new TranslateAnimation(0, 0, -adHeight, 0);
			out = new TranslateAnimation(0, 0, 0, -adHeight);
		}
		in.setDuration(200);
		out.setDuration(200);
		inAnimation = in;
		outAnimation = out;
		// The next successful load will call show with these new animations.
		showPending = true;

		// Stored only after a valid decode, so a rejected mask keeps the previous position.
		position = position_;

		return 0;
	}

	/**
	 * Hides without animation: cancels the timers, pauses the ad view and makes it INVISIBLE, but
	 * leaves visible unchanged.
	 */
	public final void pauseAndHide() {
        cancelTimers();
        try {
            adView.pause();
            adView.clearAnimation();
            adView.setVisibility(View.INVISIBLE);
        } catch(Exception e) {};
	}

	/**
	 * Acts only when not already visible; visible becomes true only if the animation starts, and a
	 * nonzero hideDelay schedules a one-shot AdSenseTimerTask on a new Timer.
	 */
	public final void show() {
        if(!visible) {
        	try {
        		String log = "start visibleAnimation(mAdSenseView:" + adView + ", mInAnimation:" + inAnimation + ")";
        		adView.startAnimation(inAnimation);
        		visible = true;
        	} catch(Exception e) {
    			String log = "visibleAnimation:" + e.toString();
    		}
        	if(hideDelay != 0) {
        		try {
        			timer = new Timer();
        			hideTask = new AdSenseTimerTask(this);
        			timer.schedule(hideTask, hideDelay);
        		} catch(Exception e) {};
        	}
        }
    }

	/**
	 * When not shown, this falls back to pauseAndHide; otherwise it plays the out animation with a
	 * listener, clears visible and showPending, and then cancels the timers.
	 */
	public final void hideWithAnimation() {
        if(!visible) {
        	pauseAndHide();
        } else {
        	try {
        		outAnimation.setAnimationListener(new AdSenseAnimationListener(this));
            	adView.startAnimation(outAnimation);
            	visible = false;
            	showPending = false;
    		} catch(Exception e) {
    			String log = "invisibleAnimation:" + e.toString();
    		}
    		cancelTimers();
        }
    }

	@Override
	public String keywords() {
		return "VIVIDRuntime";
	}

	@Override
	public void onAdClick(MobclixAdView v) {}

	@Override
	public void onCustomAdTouchThrough(MobclixAdView v, String sh) {
		String log = "The custom ad responded with '" + sh + "' when touched!";
	}

	@Override
	public void onFailedLoad(MobclixAdView v, int errorCode) {
		String log = "The ad request failed with error code: " + errorCode;

		// Retries only when no show is pending and the banner is visible; setting showPending
		// first means the next successful load shows the banner, and further failures don't retry
		// until then.
		if(!showPending && (adView.getVisibility() == View.VISIBLE)) {
			showPending = true;
			try {
				adView.resume();
				adView.getAd();
			} catch(Exception e) {};
		}
	}

	@Override
	public boolean onOpenAllocationLoad(MobclixAdView v, int openAllocationCode) {
		String log = "The ad request returned open allocation code: " + openAllocationCode;
		return false;
	}

	@Override
	public void onSuccessfulLoad(MobclixAdView v) {
		loaded = true;
		// Shows only if a show was requested and the banner isn't hidden; show itself ignores the
		// call when already visible.
		if(showPending && (adView.getVisibility() == View.VISIBLE)) {
			showPending = false;
			show();
		}
	}

	@Override
	public String query() {
		return "query";
	}

}
