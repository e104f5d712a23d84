/*
 * Holds one shop item's code, name, coin price and first option as strings; the price is returned
 * exactly as it was given and is not parsed as a number.
 */
package com.galsanix.vividruntime.api;

/**
 * アイテムの情報です。価格はコイン数です。
 */
public class Item {
	private final String code;
	private final String name;
	private final String coinQuantity;
	/**
	 * Package-private so that ItemDetail can return it as the purchase limit.
	 */
	final String option1;

	public Item(int id, String code, String name, String summary, String coinQuantity,
			String option1, String option2, String option3, String option4, String option5) {
		this.code = code;
		this.name = name;
		this.coinQuantity = coinQuantity;
		this.option1 = option1;
	}

	public final String getItemCode() {
		return code;
	}

	public final String getName() {
		return name;
	}

	public final String getPrice() {
		return coinQuantity;
	}
}
