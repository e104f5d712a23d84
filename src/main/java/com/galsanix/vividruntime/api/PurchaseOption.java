/*
 * Pairs a payment method's type, returned as the key, with its display name, returned as the
 * label.
 */
package com.galsanix.vividruntime.api;

/**
 * 決済方法（種類と表示名）です。
 */
public final class PurchaseOption {
	private final String type;
	private final String name;

	public PurchaseOption(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getKey() {
		return type;
	}

	public String getLabel() {
		return name;
	}
}
