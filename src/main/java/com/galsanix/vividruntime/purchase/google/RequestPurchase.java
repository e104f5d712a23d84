/*
 * Asks the billing service to start the purchase of one item, registers the returned request id
 * with ResponseTracker so a later response-code broadcast reaches clients, and returns the
 * response bundle in a message with what 8194.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galsanix.vividruntime.launcher.DebugLog;

public final class RequestPurchase extends BillingRequest
{
	private final String m_itemId;

	private String m_developerPayload;

	public RequestPurchase(Context context, String itemId, String developerPayload)
	{
		// Same -1 request code as CheckBillingRequest, so draining this request alone doesn't make
		// onServiceConnected stop the service.
		super(context, -1);
		m_itemId = itemId;
		m_developerPayload = developerPayload;
	}

	@Override
	protected final Message execute(IMarketBillingService billingService) throws RemoteException
	{
		DebugLog.debug("run()");
		Bundle request = createRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", m_itemId);

		// Add the developer payload only when one is given.
		if (m_developerPayload != null && 0 != m_developerPayload.length())
		{
			request.putString("DEVELOPER_PAYLOAD", m_developerPayload);
		}

		Bundle response = billingService.sendBillingRequest(request);
		// Registration happens before the message is returned, so ResponseTracker knows the id
		// even when no client is registered.
		long requestId = parseRequestId(response);
		ResponseTracker.registerRequest(requestId, this);
		// Unlike PurchaseInfoRequest, a message is returned whatever response code came back.
		Message message = Message.obtain(null, 8194);
		message.setData(response);
		return message;
	}
}
