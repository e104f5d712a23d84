package com.galsanix.vividruntime.api;

import org.json.JSONException;

/**
 * コイン残高のレスポンスを保持するためのクラスです。
 * Json形式のレスポンスをパースしたコイン残高を保持します。
 */
public final class CoinBalanceResponse extends JsonResponseBase {

	private String coinBalance;

	/**
	 * コンストラクタ
	 * @param jsonResponse String Json形式の文字列
	 * @throws JSONException 解析に失敗
	 */
	public CoinBalanceResponse(String jsonResponse) throws JSONException {
		super(jsonResponse);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void parse() throws JSONException {
		coinBalance = json.getString("coinBalance");
	}

	/**
	 * コイン残高を取得します。
	 * @return String コイン残高
	 */
	public final String getCoinBalance() {
		return coinBalance;
	}
}
