/*
 * Runs the base connect-then-execute sequence with the access token as its only POST field; a
 * failed connect is returned without sending anything.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

public final class PurchaseOptionsRequest extends HttpRequest {

	public PurchaseOptionsRequest(final Context context, final String url, final String accessToken) {
		super(context, url, accessToken);
	}

	public final RequestStatus run() {
		DebugLog.debug("run()");

		RequestStatus result = connect();
		if (RequestStatus.RESULT_OK == result) {
			result = execute();
		}

		return result;
	}
}
