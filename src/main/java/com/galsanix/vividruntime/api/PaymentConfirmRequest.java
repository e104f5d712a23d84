/*
 * Asks for confirmation of a payment by its id: run validates the id, connects, posts paymentId
 * and hash, and executes, returning the status of the last step that ran.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * 決済確認要求のためのクラスです。
 */
public final class PaymentConfirmRequest extends HttpRequest {

	private final String paymentId;
	private boolean hash = false;

	/**
	 * コンストラクタ
	 * @param context Context インスタンス
	 * @param url String 接続先URL
	 * @param accessToken String アクセストークン
	 * @param paymentId String 決済ID
	 */
	public PaymentConfirmRequest(Context context, String url, String accessToken, String paymentId) {
		super(context, url, accessToken);
		this.paymentId = paymentId;
	}

	/**
	 * hash値を設定するを行います。
	 */
	public final void setHash() {
		hash = true;
	}

	/**
	 * 決済確認API要求
	 */
	protected final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		// A null or empty id returns PARAMETER_ERROR without connecting.
		if(paymentId == null || paymentId.length() == 0) {
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				setPostString("paymentId", paymentId);
				// hash is always posted, as "false" unless setHash was called before run.
				setPostString("hash", Boolean.toString(hash));
				requestStatus = execute();
			}
		}
		return requestStatus;
	}
}
