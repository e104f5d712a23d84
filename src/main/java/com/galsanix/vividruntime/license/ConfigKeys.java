package com.galsanix.vividruntime.license;

import android.app.Activity;
import android.os.Handler;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * Play licence check before an RPK download. When the app is licensed, message 50 goes to the
 * handler and the download goes on; a refusal or an error sends message 51 with the reason or
 * error code in arg1.
 */
public final class ConfigKeys implements LicenseCheckerCallback {
	private final Handler handler;
	private final LicenseChecker checker;

	public ConfigKeys(Activity activity, Handler handler) {
		this.handler = handler;
		this.checker = new LicenseChecker(activity, new StrictPolicy(),
				com.galsanix.vividruntime.config.ConfigKeys.getPublicKey());
	}

	public final void checkLicense() {
		this.checker.checkAccess(this);
	}

	@Override
	public final void allow(int reason) {
		this.handler.sendMessage(this.handler.obtainMessage(50, null));
	}

	@Override
	public final void dontAllow(int reason) {
		this.handler.sendMessage(this.handler.obtainMessage(51, reason, 0));
	}

	@Override
	public final void applicationError(int errorCode) {
		this.handler.sendMessage(this.handler.obtainMessage(51, errorCode, 0));
	}
}
