/*
 * Immutable pair of an integer id and a string code, both fixed at construction and exposed
 * through getters.
 */
package com.galsanix.vividruntime.api;

/**
 * IDとコードを保持するためのクラスです。
 */
public final class ItemCodeQuantity {

	private final int id;
	private final String code;

	public ItemCodeQuantity(int id, String code) {
		this.id = id;
		this.code = code;
	}

	public final int getId() {
		return id;
	}

	public final String getCode() {
		return code;
	}
}
