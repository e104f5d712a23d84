/*
 * Posts only the access token to its endpoint; execute runs only after connect succeeds, and the
 * first failing status is returned unchanged.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

public final class CoinBalanceRequest extends HttpRequest {

	public CoinBalanceRequest(final Context context, final String url, final String accessToken) {
		super(context, url, accessToken);
	}
	
	protected final RequestStatus run() {
		DebugLog.debug("run()");

		RequestStatus result = connect();
		if (RequestStatus.RESULT_OK == result) {
			result = execute();
		}

		return result;
	}
}
