/*
 * Handles messages that clients send through the service's Messenger: a billing-support check, a
 * purchase request, and registering or unregistering a client's reply messenger; other what codes
 * are ignored.
 */
package com.galsanix.vividruntime.purchase.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.DebugLog;

final class ServiceHandler extends Handler
{
	private InAppBillingService service;

	ServiceHandler(InAppBillingService service)
	{
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 8193:
			DebugLog.debug("MSG_CHECK_BILLING_SUPPOTED");
			DebugLog.debug("checkBillingSupported()");
			CheckBillingRequest request = new CheckBillingRequest(service.getApplicationContext());
			// The result of runRequest isn't used; clients learn of a remote failure only through
			// the 8224 message.
			service.runRequest(request);
			break;

		case 8194:
			DebugLog.debug("MSG_REQUEST_PURCHASE");
			Bundle purchaseRequest = msg.getData();
			// The purchase message's data bundle is read by the keys itemId, developerPayload and
			// paymentId.
			String itemId = purchaseRequest.getString("itemId");
			String developerPayload = purchaseRequest.getString("developerPayload");
			// Set before the request runs and overwritten by every purchase message; onStart
			// passes it to PurchaseVerifier to tell the current purchase from others.
			InAppBillingService.sPaymentId = purchaseRequest.getString("paymentId");

			DebugLog.debug("itemId: " + itemId);
			DebugLog.debug("developerPayload: " + developerPayload);
			DebugLog.debug("paymentId: " + InAppBillingService.sPaymentId);

			DebugLog.debug("requestPurchase():itemId=" + itemId
					+ " developerPayload=" + developerPayload);

			RequestPurchase requestPurchase = new RequestPurchase(service
					.getApplicationContext(), itemId, developerPayload);
			service.runRequest(requestPurchase);
			break;

		case 4097:
			DebugLog.debug("MSG_REGISTER_CLIENT");
			// No duplicate check, so a client registered twice gets each message twice; one
			// unregister removes just one entry.
			service.mClients.add(msg.replyTo);
			break;

		case 33282:
			DebugLog.debug("MSG_UNREGISTER_CLIENT");
			service.mClients.remove(msg.replyTo);
			break;

		default:
			break;
		}
	}
}
