package com.galsanix.vividruntime.api;

/**
 * 購入処理の結果を保持するためのクラスです。
 */
public class ResultHolder {
	private int status;
	private ApiResultCode purchaseState;
	private String message;

	/**
	 * コンストラクタ
	 */
	public ResultHolder() {
	}

	/**
	 * ステータスをセットします。
	 * @param status int ステータスコード
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 購入状況をセットします。
	 * @param purchaseState ApiResultCode 購入状況
	 */
	public void setPurchaseState(ApiResultCode purchaseState) {
		this.purchaseState = purchaseState;
	}

	/**
	 * エラーメッセージをセットします。
	 * @param message String エラーメッセージ
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * エラーメッセージを取得します。
	 * @return String エラーメッセージ
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * ステータスコードを取得します。
	 * @return int ステータスコード
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 購入状況を取得します。
	 * @return ApiResultCode 購入状況
	 */
	public ApiResultCode getPurchaseState() {
		return purchaseState;
	}
}
