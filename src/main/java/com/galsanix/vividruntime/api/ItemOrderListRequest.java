/*
 * Requests the order list for one item code, optionally limited to orders from a start date and to
 * purchased items. run checks the code, connects, posts the parameters and executes, returning
 * whichever RequestStatus stops the sequence.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * アイテムコードに対する注文一覧要求のためのクラスです。
 */
public final class ItemOrderListRequest extends HttpRequest {

	private final String itemCode;
	private final boolean onlyPurchasedItem;
	private String orderDateFrom;
	private boolean hash = false;

	/**
	 * コンストラクタ
	 * アイテムコードを指定して注文一覧要求を行います。
	 * @param context Context インスタンス
	 * @param url String 接続先URL
	 * @param accessToken String アクセストークン
	 * @param itemCode String アイテムコード
	 * @param orderDateFrom String 注文日の開始
	 * @param onlyPurchasedItem boolean 購入済みアイテムのみ
	 */
	public ItemOrderListRequest(Context context, String url, String accessToken,
			String itemCode, String orderDateFrom, boolean onlyPurchasedItem) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
		this.onlyPurchasedItem = onlyPurchasedItem;
		this.orderDateFrom = orderDateFrom;
	}

	/**
	 * hash値を設定するを行います。
	 */
	public final void setHash() {
		hash = true;
	}

	/**
	 * 注文一覧取得API要求
	 */
	protected final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		// A null or empty item code is rejected as PARAMETER_ERROR before any connection is made.
		if(itemCode == null || itemCode.length() == 0) {
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				setPostString("itemCode", itemCode);
				// The start date is optional: a null or empty value omits the orderDateFrom
				// parameter entirely.
				if(orderDateFrom != null && orderDateFrom.length() != 0) {
					setPostString("orderDateFrom", orderDateFrom);
				}
				// Unlike the date, both flags are always posted, e.g. hash=false when setHash was
				// never called.
				setPostString("onlyPurchasedItem", Boolean.toString(onlyPurchasedItem));
				setPostString("hash", Boolean.toString(hash));
				requestStatus = execute();
			}
		}
		return requestStatus;
	}

}
