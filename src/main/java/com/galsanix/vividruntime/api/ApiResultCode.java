/*
 * Final outcome of each ItemStoreApi call, and also convertible from an integer code.
 */
package com.galsanix.vividruntime.api;

public enum ApiResultCode {
	RESULT_OK, // 正常終了
	HTTP_CLIENT_ERROR, // 400番台のレスポンスコード
	HTTP_SERVER_ERROR, // 500番台のレスポンスコード
	HTTP_OTHER_RESPONSE_CODE, // その他のレスポンスコード
	PARAMETER_ERROR, // 入力エラー（URLの指定ミス等も含む）
	ACCESS_TOKEN_ERROR, // 未ログイン (accessTokenの値がnullや空文字列の場合に返す)
	JSON_RESULT_ERROR, // レスポンスJSONの結果がエラー
	JSON_ERROR_OTHERS, // 取得JSONパースエラー
	XML_PARSE_ERROR, // XML解析エラー
	NETWORK_NOT_CONNECTED,
	OTHER_ERROR; // その他例外
	
	/**
	 * Maps by declaration position: 0 gives RESULT_OK, while -1 or 11 give OTHER_ERROR, so
	 * reordering the constants changes every mapping.
	 */
	public static ApiResultCode fromCode(final int code) {
		final ApiResultCode[] arr = ApiResultCode.values();
		if ((code >= 0) && (code < arr.length)) {
			return arr[code];
		}
		return OTHER_ERROR;
	}
}
