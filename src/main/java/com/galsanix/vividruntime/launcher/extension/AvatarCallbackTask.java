/*
 * Runnable that, when run, registers a new AvatarJSObj for the stored request id on the avatar's
 * web view, passing the same request id and payload to addInterface.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.MultiWebView;

final class AvatarCallbackTask implements Runnable {
	private MyAvatar avatar;
	private int requestId;
	private String payload;

	AvatarCallbackTask(MyAvatar avatar, int requestId, String payload) {
		this.avatar = avatar;
		this.requestId = requestId;
		this.payload = payload;
	}

	@Override
	public final void run() {
		avatar.webView.addInterface(this.requestId, this.payload, this.avatar.new AvatarJSObj(this.requestId));
	}
}
