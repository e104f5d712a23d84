package com.galsanix.vividruntime.api;

import org.json.JSONException;

/**
 * コインの状態のレスポンスを保持するためのクラスです。
 * Json形式のレスポンスをパースしたコインの状態を保持します。
 */
public final class CoinStatusResponse extends JsonResponseBase {

	private int coinStatus;

	/**
	 * コンストラクタ
	 * @param jsonResponse String Json形式の文字列
	 * @throws JSONException 解析に失敗
	 */
	public CoinStatusResponse(String jsonResponse) throws JSONException {
		super(jsonResponse);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void parse() throws JSONException {
		coinStatus = json.getInt("coinStatus");
	}

	/**
	 * コインの状態を取得します。
	 * @return int コインの状態
	 */
	public final int getCoinStatus() {
		return coinStatus;
	}
}
