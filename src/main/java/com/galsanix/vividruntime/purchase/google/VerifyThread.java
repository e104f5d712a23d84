/*
 * Runs the server step for each parsed order off the calling thread: purchased orders go to
 * runGgeeWebApi, any other state is passed to the listener through didNotRun2.
 */
package com.galsanix.vividruntime.purchase.google;

import com.galsanix.vividruntime.launcher.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;

final class VerifyThread extends Thread
{
	private PurchaseVerifier verifier;

	VerifyThread(final PurchaseVerifier verifier)
	{
		this.verifier = verifier;
	}

	@Override
	public final void run()
	{
		DebugLog.debug("threadId:" + this.getId());

		String json = new String(verifier.signedData);

		ArrayList orders = verifier.orders;

		for (Iterator iterator = orders.iterator(); iterator.hasNext();)
		{
			PurchaseOrder order = (PurchaseOrder) iterator.next();

			if (order.getPurchaseState() == PurchaseState.PURCHASED)
			{
				String sigJson = json;
				// With one order the received signed data is sent as is; with several, each gets
				// its own one-order JSON from createJson.
				if ((orders.size() > 1))
				{
					sigJson = PurchaseVerifier.createJson(verifier, order);
				}

				PurchaseVerifier.runGgeeWebApi(verifier, sigJson, order);
			}
			else
			{
				verifier.listener.didNotRun2(order.getNotificationId());
			}
		}
	}
}
