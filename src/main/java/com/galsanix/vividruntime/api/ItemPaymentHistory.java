/*
 * Keeps the quantity and purchased flag of one order so they can be read back through the two
 * getters.
 */
package com.galsanix.vividruntime.api;

/**
 * アイテムの注文（購入履歴）の1件です。
 */
public final class ItemPaymentHistory {
	private final int quantity;
	private final boolean purchased;

	public ItemPaymentHistory(String orderNo, String orderDate, int quantity, boolean purchased) {
		this.quantity = quantity;
		this.purchased = purchased;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public int getQuantity() {
		return quantity;
	}
}
