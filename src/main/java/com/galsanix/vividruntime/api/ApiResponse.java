/*
 * Pairs the purchase result held by ResultHolder with its JSON response, which is null until
 * setResponse runs.
 */
package com.galsanix.vividruntime.api;

/**
 * 購入処理の結果とJson形式のレスポンスを保持するためのクラスです。
 */
public class ApiResponse extends ResultHolder {
	private JsonResponseBase response;

	public void setResponse(JsonResponseBase response) {
		this.response = response;
	}

	public JsonResponseBase getResponse() {
		return response;
	}
}
