package com.galsanix.vividruntime.api;

import org.json.JSONException;

/**
 * 決済IDのレスポンスを保持するためのクラスです。
 * Json形式のレスポンスをパースしてpaymentIdを取得して保持します。
 */
public final class PaymentIdResponse extends JsonResponseBase {

	private String paymentId;

	/**
	 * コンストラクタ
	 * @param jsonResponse String Jsonレスポンス
	 * @throws JSONException 解析時に例外発生
	 */
	public PaymentIdResponse(String jsonResponse) throws JSONException {
		super(jsonResponse);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void parse() throws JSONException {
		paymentId = json.getString("paymentId");
	}

	/**
	 * 決済IDを取得します。
	 * @return String 決済ID
	 */
	public final String getPaymentId() {
		return paymentId;
	}
}
