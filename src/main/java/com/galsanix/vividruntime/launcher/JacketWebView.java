/*
 * WebView for a Jacket that exposes a Jacket.JI object to page scripts under the name
 * vividruntime, with JavaScript on and zoom off. reset makes the view visible and plays the show
 * animation. release plays the hide animation with a HideOnAnimationEnd listener attached, which
 * takes part in hiding the view. Both animations come only from setAnimations.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class JacketWebView extends WebView {

	private Jacket jacket;
	private Animation showAnimation = null;
	private Animation hideAnimation = null;
	private String tag;

	public JacketWebView(final Jacket jacket, final Context context, final String tag) {
		super(context);
		this.jacket = jacket;
		this.tag = tag;
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);
		this.addJavascriptInterface(jacket.new JI(), "vividruntime");
		try {
			// setLayerType is found by reflection; where View lacks it, the exception is caught
			// and the view keeps its default layer instead of a software one.
			Method setLayerTypeMethod = View.class.getMethod("setLayerType",  new Class[] {int.class, Paint.class });
			setLayerTypeMethod.invoke(this,  new Object[] {View.LAYER_TYPE_SOFTWARE, null});
		} catch (Exception e) {
			String msg = "setLayerTypeMethod error:" + e.toString(); //$NON-NLS-1$
		}
	}

	public void reset() {
		this.setVisibility(View.VISIBLE);
		// Visibility is set before this try, so the view appears even when no show animation was
		// supplied.
		try {
			this.startAnimation(this.showAnimation);
		} catch (Exception e) {
			String msg = "visibleAnimation:" + e.toString(); //$NON-NLS-1$
		}
	}

	public final void setAnimations(final Animation show, final Animation hide) {
		this.showAnimation = show;
		this.hideAnimation = hide;
	}

	public void release() {
		// Until setAnimations has given a hide animation this line throws, the catch swallows it,
		// and the view stays shown.
		try {
			this.hideAnimation.setAnimationListener(new HideOnAnimationEnd(this, this));
			this.startAnimation(this.hideAnimation);
		} catch (Exception e) {
			String msg = "invisibleAnimation:" + e.toString(); //$NON-NLS-1$
		}
	}
}
