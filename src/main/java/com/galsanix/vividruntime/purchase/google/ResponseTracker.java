/*
 * Maps billing request ids to the request that produced them in a static map, so a response-code
 * broadcast can be matched to a request once.
 */
package com.galsanix.vividruntime.purchase.google;

import android.os.Message;

import java.util.HashMap;

public final class ResponseTracker
{
	private static HashMap sRequestsById = new HashMap();// NOSONAR

	public static Message getResponseMessage(long requestId, int responseCode)
	{
		Message msg = null;

		BillingRequest req = (BillingRequest) sRequestsById.get(requestId);
		if (req != null)
		{
			msg = Message.obtain(null, 8200, responseCode, 0);
		}

		// Each id is answered at most once: the entry is removed whether or not it existed, and
		// unknown ids give null.
		sRequestsById.remove(requestId);

		return msg;
	}

	public static void registerRequest(long requestId, BillingRequest request)
	{
		// A repeated id replaces the earlier request.
		sRequestsById.put(requestId, request);
	}
}
