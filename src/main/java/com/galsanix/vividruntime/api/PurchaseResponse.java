/*
 * Pairs the purchase result held by ResultHolder with its XML response, which is null until
 * setResponse runs.
 */
package com.galsanix.vividruntime.api;

/**
 * 購入処理の結果とXML形式のレスポンスを保持するためのクラスです。
 */
public class PurchaseResponse extends ResultHolder {
	private ErrorReporter response;

	public void setResponse(ErrorReporter response) {
		this.response = response;
	}

	public ErrorReporter getResponse() {
		return response;
	}
}
