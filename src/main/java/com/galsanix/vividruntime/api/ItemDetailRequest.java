/*
 * Sends an item-detail request for one item code. run validates the code, calls connect, then
 * posts the code and optional flags and calls execute, returning the status of the first step that
 * fails.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * アイテム付加情報操作要求のためのクラスです。
 */
public final class ItemDetailRequest extends HttpRequest {

	private final String itemCode;
	private boolean hash;
	private boolean useJsonResponse = true;

	/**
	 * コンストラクタ
	 * @param context Context インスタンス
	 * @param url String 接続先URL
	 * @param accessToken String アクセストークン
	 * @param itemCode String アイテムコード
	 */
	public ItemDetailRequest(Context context, String url, String accessToken, String itemCode) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
	}

	/**
	 * hash値を設定するを行います。
	 */
	public final void setHash() {
		hash = true;
	}

	public final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		// A null or empty code yields PARAMETER_ERROR without connecting.
		if(itemCode == null || itemCode.length() == 0) {
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				// Post values are set only after connect returns RESULT_OK; hash is added only
				// when setHash was called before run.
				setPostString("itemCode", itemCode);
				if(hash) {
					setPostString("hash", Boolean.toString(true));
				}
				// useJsonResponse starts true and nothing in this class changes it, so
				// responseType=JSON is posted on every executed request.
				if (useJsonResponse) {
					setPostString("responseType", "JSON");
				}
				requestStatus = execute();
			}
		}
		return requestStatus;
	}
}
