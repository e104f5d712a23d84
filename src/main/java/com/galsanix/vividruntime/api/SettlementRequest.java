/*
 * Posts a settlement for an item: item code, coin id, payment id, type and settlement number are
 * required, hash and delay are optional flags, and type "8" also needs a settlement result. run
 * checks the values, connects, adds the parameters and executes, returning the first status that
 * is not RESULT_OK.
 */
package com.galsanix.vividruntime.api;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * アイテムコードに対する決済要求のためのクラスです。
 */
public final class SettlementRequest extends HttpRequest {

	private final String itemCode;
	private final int coinId;
	private final String paymentId;
	private boolean hash;
	private final String type;
	private final String settlementNo;
	private String settlementResult;
	private boolean delay = false;

	/**
	 * コンストラクタ
	 * @param itemCode String アイテムコード
	 * @param coinId int コインID
	 * @param paymentId String 決済ID
	 * @param type String type
	 * @param settlementNo String 決済管理番号
	 */
	public SettlementRequest(Context context, String url, String accessToken,
			String itemCode, int coinId,
			String paymentId, String type, String settlementNo) {
		super(context, url, accessToken);
		this.itemCode = itemCode;
		this.coinId = coinId;
		this.paymentId = paymentId;
		this.type = type;
		this.settlementNo = settlementNo;
	}

	/**
	 * hash値を設定するをセットします。
	 */
	public final void setHash() {
		hash = true;
	}

	/**
	 * 決済結果をセットします。type が "8" の場合に必須です。
	 * @param result String 決済結果
	 */
	public final void setSettlementResult(String result) {
		settlementResult = result;
	}

	/**
	 * delayをセットします。
	 * @param delayed boolean delay
	 */
	public final void setDelay(boolean delayed) {
		delay = delayed;
	}

	/**
	 * 決済API要求
	 */
	public final RequestStatus run() {
		DebugLog.debug("run()");
		RequestStatus requestStatus;
		// coinId 0 is accepted; only negative ids are rejected, along with any null or empty
		// string.
		if(itemCode == null || itemCode.length() == 0 ||
			coinId < 0 ||
			paymentId == null || paymentId.length() == 0 ||
			type == null || type.length() == 0 ||
			settlementNo == null || settlementNo.length() == 0)
		{
			requestStatus = RequestStatus.PARAMETER_ERROR;
		}
		else {
			requestStatus = connect();
			if(RequestStatus.RESULT_OK == requestStatus) {
				// Since an empty type was already rejected, "8".endsWith(type) succeeds only when
				// type is exactly "8". A missing result then returns PARAMETER_ERROR after connect
				// but before any parameter is set or execute is called.
				if("8".endsWith(type)) {
					if(settlementResult == null || settlementResult.length() == 0) {
						requestStatus = RequestStatus.PARAMETER_ERROR;
						return requestStatus;
					}
					setPostString("settlementResult", settlementResult);
				}

				setPostString("itemCode", itemCode);
				setPostInt("coinId", coinId);
				setPostString("paymentId", paymentId);
				if(hash) {
					setPostString("hash", Boolean.toString(true));
				}
				setPostString("type", type);
				setPostString("settlementNo", settlementNo);
				// delay, like hash, is posted only as true; leaving it unset omits the parameter.
				if(delay)
					setPostString("delay", Boolean.toString(true));
				requestStatus = execute();
			}
		}
		return requestStatus;
	}
}
