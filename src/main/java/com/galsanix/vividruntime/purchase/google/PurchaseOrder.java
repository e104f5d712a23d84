/*
 * Immutable holder for one order of a purchase notification: the constructor sets all seven fields
 * once and each package-private getter returns its field unchanged, so an instance can be handed
 * around the package and read from any place without changing.
 */
package com.galsanix.vividruntime.purchase.google;

/**
 * One order of a Google Play purchase notification.
 */
final class PurchaseOrder {
	private final String notificationId;
	private final String orderId;
	private final String packageName;
	private final String productId;
	private final String developerPayload;
	private final long purchaseTime;
	private final PurchaseState purchaseState;

	/**
	 * Takes the values in the order they are stored; no argument is checked, so null strings and
	 * any purchaseTime pass through as given.
	 */
	PurchaseOrder(String notificationId, String orderId, String packageName, String productId,
			String developerPayload, long purchaseTime, PurchaseState purchaseState) {
		this.notificationId = notificationId;
		this.orderId = orderId;
		this.packageName = packageName;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
	}

	String getNotificationId() {
		return notificationId;
	}

	String getOrderId() {
		return orderId;
	}

	String getPackageName() {
		return packageName;
	}

	String getProductId() {
		return productId;
	}

	String getDeveloperPayload() {
		return developerPayload;
	}

	long getPurchaseTime() {
		return purchaseTime;
	}

	PurchaseState getPurchaseState() {
		return purchaseState;
	}
}
