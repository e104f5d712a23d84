package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Base of the engine's extensions: reaches the Launcher through the manager that made it
 * (null for the ones the engine makes itself) and ignores the lifecycle calls it doesn't override.
 */
public abstract class AbstractMyExtension implements MyExtensionInterface {

	final ExtensionManager manager;

	public AbstractMyExtension(ExtensionManager man) {
		this.manager = man;
	}

	protected Context getContext() {
		return manager.context;
	}

	protected Activity getActivity() {
		return manager.activity;
	}

	protected View getView() {
		return manager.view;
	}

	protected boolean ismMarketMode() {
		return manager.marketMode;
	}

	protected String getAppID() {
		return manager.appId;
	}

	public void extActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void SetLocalView(View view) {
	}

	public String getExtensionName() {
		return getClass().getSimpleName();
	}

	public void setExtraBoolean(int channelCode, boolean value) {
	}

	public void setExtraString(int channelCode, String value) {
	}

	public void configurationChanged() {
	}

	public void focusChange(boolean gainFocus) {
	}

	public void focusChanged(boolean hasFocus) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}

	public void setOrientation(String orientation) {
	}

	public void runtime_stop() {
	}
}
