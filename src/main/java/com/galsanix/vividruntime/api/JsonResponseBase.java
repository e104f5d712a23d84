/*
 * Parses the response text into a JSONObject once, in the constructor, which throws JSONException
 * on malformed text; subclasses read their own fields in parse.
 */
package com.galsanix.vividruntime.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json形式のレスポンスの基底クラスです。
 * 成功時は "stat":"ok"、失敗時は "code" にエラー文字列（例: "P64"）が入ります。
 */
public abstract class JsonResponseBase {
	protected final JSONObject json;

	public JsonResponseBase(String jsonResponse) throws JSONException {
		json = new JSONObject(jsonResponse);
	}

	public boolean isSuccess() {
		// optString gives an empty string when stat is absent, so such a response counts as
		// failed.
		return "ok".equals(json.optString("stat"));
	}

	/** レスポンスの内容を取り出します。 */
	public void parse() throws JSONException {
	}

	/** エラー文字列を取得します。 */
	public String getCode() throws JSONException {
		// getString throws JSONException when the response has no code.
		return json.getString("code");
	}
}
