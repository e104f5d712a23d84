/*
 * Requests payment of one item under a payment id. run rejects missing values, connects, posts
 * itemCode, paymentId and the optional hash, then executes; the returned status comes from the
 * first step that is not RESULT_OK.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * アイテム決済要求のためのクラスです。
 */
public final class ItemPaymentRequest extends HttpRequest {

	private final String itemCode;
	private final String paymentId;
	private boolean hash;

	/**
	 * コンストラクタ
	 * @param context Context インスタンス
	 * @param url String 接続先URL
	 * @param accessToken String アクセストークン
	 * @param itemCode String アイテムコード
	 * @param paymentId String 決済ID
	 */
	public ItemPaymentRequest(Context context, String url, String accessToken, String itemCode, String paymentId) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
		this.paymentId = paymentId;
	}

	/**
	 * hash値を設定するを行います。
	 */
	public final void setHash() {
		hash = true;
	}

	/**
	 * アイテム決済API要求を行います。
	 */
	public final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		// Both identifiers are required; either being null or empty gives PARAMETER_ERROR and
		// nothing is sent.
		if(itemCode == null || itemCode.length() == 0 ||
			paymentId == null || paymentId.length() == 0)
		{
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				setPostString("itemCode", itemCode);
				setPostString("paymentId", paymentId);
				// hash is posted only when setHash ran before run; otherwise the parameter is
				// absent rather than false.
				if(hash) {
					setPostString("hash", Boolean.toString(true));
				}
				requestStatus = execute();
			}
		}
		return requestStatus;
	}
}
