/*
 * When run, applies the stored visibility to the static MyDeviceUtil.util and starts
 * MyDeviceUtil.animation on VISIBLE. The stored owner is never read by run.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

// 表示状態を切り替え、表示にした場合はアニメーションを開始する
final class VisibilityRunnable implements Runnable {
	
	private MyDeviceUtil owner;
	private int visibility;
	
	VisibilityRunnable(MyDeviceUtil owner,int visibility) {
		this.owner = owner;
		this.visibility = visibility;
	}
	
	@Override
	public final void run() {
		MyDeviceUtil.util.setVisibility(this.visibility);
		
		if(this.visibility == View.VISIBLE) {
			MyDeviceUtil.util.startAnimation(MyDeviceUtil.animation);
		}
	}
}
