/*
 * Forwards the three billing broadcasts (in-app notify, purchase state changed, response code) to
 * InAppBillingService by starting it with an intent that carries the same action and all extras;
 * any other action is only logged.
 */
package com.galsanix.vividruntime.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DebugLog;

public class InAppBillingReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		DebugLog.debug("onReceive()");

		String action = intent.getAction();
		DebugLog.debug("action=" + action);

		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action) || // NOSONAR
				"com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action) ||// NOSONAR
				"com.android.vending.billing.RESPONSE_CODE".equals(action))// NOSONAR
		{
			// The application context and explicit class send the new intent to this app's own
			// InAppBillingService, whatever context the broadcast arrived with.
			Intent newIntent = new Intent(context.getApplicationContext(), InAppBillingService.class);
			newIntent.setAction(action);
			// Copying every extra keeps notification_id, request_id, response_code and the signed
			// data readable in onStart.
			newIntent.putExtras(intent);
			context.startService(newIntent);
		}
		else
		{
			DebugLog.debug("Unexpected action.");
		}
	}
}
