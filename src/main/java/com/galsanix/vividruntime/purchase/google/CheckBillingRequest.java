/*
 * Asks the billing service whether billing is supported and returns its response bundle in a
 * message with what 8193, the same code ServiceHandler reacts to by creating this request.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.galsanix.vividruntime.launcher.DebugLog;

public final class CheckBillingRequest extends BillingRequest
{
	public CheckBillingRequest(Context context)
	{
		// The -1 fills the slot that PurchaseInfoRequest fills with the service start id.
		super(context, -1);
	}

	@Override
	protected final Message execute(IMarketBillingService billingService) throws RemoteException
	{
		DebugLog.debug("run()");
		Bundle request = createRequestBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = billingService.sendBillingRequest(request);
		Message message = Message.obtain(null, 8193);
		message.setData(response);
		return message;
	}
}
