package com.galsanix.vividruntime.purchase.google;

/**
 * Represents the state of a purchase.
 */
public enum PurchaseState
{
	/** Product is purchased */
	PURCHASED,
	/** Purchase was canceled */
	CANCELED,
	/** Purchase was refunded */
	REFUNDED;

	/**
	 * generates a PurchaseState object from Json result; out-of-range values map to CANCELED.
	 */
	public static PurchaseState fromOrdinal(int index)
	{
		PurchaseState[] values = PurchaseState.values();
		// Example: with three constants, index 3 or -1 gives CANCELED, so an unknown state is
		// never delivered as purchased.
		if (index < 0 || values.length <= index)
		{
			return CANCELED;
		}
		return values[index];
	}
}
