package com.galsanix.vividruntime.api;

import org.json.JSONException;

/**
 * 用途が特定されていないJson形式のレスポンスを保持するためのクラスです。
 * レスポンスのステータスコードのみを評価すれば良いケースなどで使用されます。
 */
public final class EmptyJsonResponse extends JsonResponseBase {

	/**
	 * コンストラクタ
	 * @param jsonResponse String Json形式のレスポンス
	 * @throws JSONException 解析時に例外発生
	 */
	public EmptyJsonResponse(String jsonResponse) throws JSONException {
		super(jsonResponse);
	}
}
