/*
 * Adds the detail text to an item and reads the purchase limit back from the option1 value that
 * Item keeps.
 */
package com.galsanix.vividruntime.api;

/**
 * アイテムの詳細情報です。購入上限数は option1 に入ります（無い場合は "null"）。
 */
public final class ItemDetail extends Item {
	private final String detail;

	public ItemDetail(int itemId, int appId, String code, String name, String summary, String detail, String coinQuantity,
			String option1, String option2, String option3, String option4, String option5) {
		super(itemId, code, name, summary, coinQuantity, option1, option2, option3, option4, option5);
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * The value is not parsed, so a caller that needs a number must convert it itself.
	 */
	public String getPurchaseLimitNum() {
		return option1;
	}
}
