/*
 * Builds the fixed list of engine extensions, registers each with Runtime, and passes every
 * lifecycle and data call on to them in list order. The extensions read the shared activity,
 * context, view and market flag back through their manager field, while appId, rootDir and
 * cookieURL stay null until setExtData and setCookieURL run. Views made later are handed to the
 * avatar extension or registered directly with Runtime.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsanix.vividruntime.launcher.AdSense;
import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.MultiWebView;
import com.galsanix.vividruntime.launcher.Runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the engine's extensions, hands each to the engine and passes the Launcher's lifecycle on
 * to them. Made on the UI thread (the extensions make their handlers there).
 */
public class ExtensionManager implements MyExtensionInterface {

	final Activity activity;
	final Context context;
	final View view;
	final boolean marketMode;
	String appId;
	String rootDir;
	String cookieURL;
	/**
	 * The order of this list is the order of Runtime registration and of every call passed on
	 * below.
	 */
	final List<AbstractMyExtension> extensions = new ArrayList<AbstractMyExtension>();
	private final MyAvatar avatar;
	private boolean stopped;

	public ExtensionManager(Activity activity, Context context, View view, boolean marketMode) {
		this.activity = activity;
		this.context = context;
		this.view = view;
		// These fields are set before any extension is built, since each extension is constructed
		// with this and may read them.
		this.marketMode = marketMode;
		add(new MyDevice(this));
		add(new MyFont(this));
		add(new MyImagePicker(this));
		add(new MyLaunch(this));
		add(new MyLocation(this));
		add(new MyMovie(this));
		add(new MyPopup(this));
		add(new MySensor(this));
		add(new MyTextInput(this));
		add(new MyGgee(this));
		add(new MyBilling(this));
		// Kept so setAvatarView can reach it later; until then its webView is null and
		// addJavascriptInterface returns -1.
		add(avatar = new MyAvatar(this));
		add(new MyDeviceUtil(this));
	}

	private void add(AbstractMyExtension extension) {
		extensions.add(extension);
		// Registration happens as each extension is added, so the engine sees them in constructor
		// order.
		Runtime.ExtensionInit(extension);
	}

	public void setExtData(String appId, String rootDir) {
		this.appId = appId;
		this.rootDir = rootDir;
	}

	public void setCookieURL(String url) {
		this.cookieURL = url;
	}

	public void setAvatarView(MultiWebView view) {
		avatar.webView = view;
	}

	/**
	 * The jacket and AdSense views are registered with Runtime but not added to the list, so none
	 * of the lifecycle calls below reach them.
	 */
	public void setJacketView(Jacket jacket) {
		Runtime.ExtensionInit(jacket);
	}

	public void setAdSenseView(AdSense adSense) {
		Runtime.ExtensionInit(adSense);
	}

	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		for (AbstractMyExtension e : extensions) {
			e.extActivityResult(requestCode, resultCode, data);
		}
	}

	public void SetLocalView(View view) {
		for (AbstractMyExtension e : extensions) {
			e.SetLocalView(view);
		}
	}

	/**
	 * Returns a fixed name instead of the class name that the base extension class would give.
	 */
	public String getExtensionName() {
		return "ExtensionManager";
	}

	public void setExtraBoolean(int channelCode, boolean value) {
		for (AbstractMyExtension e : extensions) {
			e.setExtraBoolean(channelCode, value);
		}
	}

	public void setExtraString(int channelCode, String value) {
		for (AbstractMyExtension e : extensions) {
			e.setExtraString(channelCode, value);
		}
	}

	public void configurationChanged() {
		for (AbstractMyExtension e : extensions) {
			e.configurationChanged();
		}
	}

	public void focusChange(boolean gainFocus) {
		for (AbstractMyExtension e : extensions) {
			e.focusChange(gainFocus);
		}
	}

	public void focusChanged(boolean hasFocus) {
		for (AbstractMyExtension e : extensions) {
			e.focusChanged(hasFocus);
		}
	}

	public void pause() {
		for (AbstractMyExtension e : extensions) {
			e.pause();
		}
	}

	public void resume() {
		for (AbstractMyExtension e : extensions) {
			e.resume();
		}
	}

	/** Stops every extension once; the Launcher calls it again from onDestroy. */
	public void stop() {
		// The flag turns every call after the first into a no-op.
		if (stopped) {
			return;
		}
		stopped = true;
		for (AbstractMyExtension e : extensions) {
			e.stop();
		}
	}

	public void setOrientation(String orientation) {
		for (AbstractMyExtension e : extensions) {
			e.setOrientation(orientation);
		}
	}

	/**
	 * This method has no stopped flag, so every call reaches all extensions again.
	 */
	public void runtime_stop() {
		for (AbstractMyExtension e : extensions) {
			e.runtime_stop();
		}
	}
}
