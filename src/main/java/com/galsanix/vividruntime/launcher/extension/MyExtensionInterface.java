/*
 * Contract an extension implements so the host can forward activity results, views, extra values,
 * configuration and focus changes, and pause, resume and stop calls to it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.view.View;

public interface MyExtensionInterface {

	public void extActivityResult(int arg0, int arg1, Intent arg2);
	public void SetLocalView(View viva );

	public String getExtensionName();
	public void setExtraBoolean(int channelCode , boolean value);
	public void setExtraString(int channelCode , String value);

	public void configurationChanged();
	public void focusChange(boolean gainFocus);
	public void focusChanged(boolean hasFocus);

	public void pause();
	public void resume();
	public void stop();
	public void setOrientation(String orientation);
	public void runtime_stop();
}
