/*
 * Sends a request with no parameters of its own: run calls connect and, only on RESULT_OK,
 * execute, returning the status of whichever ran last.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * パラメータを持たないリクエストのためのクラスです。
 */
public final class SimpleRequest extends HttpRequest {

	public SimpleRequest(Context context, String url, String accessToken) {
		super(context, url, accessToken);
	}

	protected final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus = connect();
		if(RequestStatus.RESULT_OK == requestStatus) {
			requestStatus = execute();
		}
		return requestStatus;
	}
}
