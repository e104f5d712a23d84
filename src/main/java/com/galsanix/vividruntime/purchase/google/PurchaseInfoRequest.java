/*
 * Fetches signed purchase details for the given notification ids, attaching a fresh nonce that
 * SignatureVerifier records so the later state-change data can be matched against it.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galsanix.vividruntime.launcher.DebugLog;

public final class PurchaseInfoRequest extends BillingRequest
{
	private final String[] notifyIds;

	public PurchaseInfoRequest(Context context, int startId, String[] notifyIds)
	{
		super(context, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final Message execute(IMarketBillingService billingService) throws RemoteException
	{
		DebugLog.debug("run()");
		// generateNonce also stores the nonce; verifyPurchase later requires it and removes it
		// after a successful check.
		long nonce = SignatureVerifier.generateNonce();
		Bundle request = createRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = billingService.sendBillingRequest(request);
		Message message = null;

		ResponseCode code = parseResponseCode(response);
		// On a non-OK code the stored notification id is cleared so a repeat notification is
		// fetched again, and clients get what 8256 with the response; on OK null is returned and
		// nothing is sent.
		if (ResponseCode.RESULT_OK != code)
		{
			InAppBillingService.clearLastNotificationId2();
			message = Message.obtain(null, 8256);
			message.setData(response);
		}

		long requestId = parseRequestId(response);
		// Registered whatever the code, so a later response-code broadcast for this id is still
		// forwarded.
		ResponseTracker.registerRequest(requestId, this);

		return message;
	}
}
