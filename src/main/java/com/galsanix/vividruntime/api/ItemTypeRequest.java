package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * アイテムの取得種別操作要求のためのクラスです。
 */
public final class ItemTypeRequest extends HttpRequest {

	private final String itemCode;
	private final String type;

	/**
	 * コンストラクタ
	 * @param context Context インスタンス
	 * @param url String 接続先URL
	 * @param accessToken String アクセストークン
	 * @param itemCode String アイテムコード
	 * @param type String 取得種別
	 */
	public ItemTypeRequest(Context context, String url, String accessToken, String itemCode, String type) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
		this.type = type;
	}

	/**
	 * アイテム種別操作API要求
	 */
	public final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		if(itemCode == null || itemCode.length() == 0 ||
			type == null || type.length() == 0)
		{
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				setPostString("itemCode", itemCode);
				setPostString("type", type);
				requestStatus = execute();
			}
		}
		return requestStatus;
	}

}
