package com.norratro.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.common.Logger;

/**
 * 課金通知を受け取るBroadcastReceiver
 */
public class InAppBillingReceiver extends BroadcastReceiver {

	/**
	 * Market からのブロードキャストメッセージを受け取ります。
	 * @param context コンテキスト
	 * @param intent インテント
	 *
	 * Market から以下のパラメータを受け取ります。<br><br>
	 *
	 * <table border="1">
	 *   <tr><td>action                    </td><td>extra data(key - value)                    </td></tr>
	 *   <tr><td>IN_APP_NOTIFY             </td><td>"notification_id" - 発行された通知 ID        </td></tr>
	 *   <tr><td>RESPONSE_CODE             </td><td>"request_id" - Billing Request ID      </td></tr>
	 *   <tr><td>                          </td><td>"response_code" - Integer ResponseCode </td></tr>
	 * </table><br>
	 *
	 * 本メソッドでは intent を InAppBillingService に渡します。<br>
	 *
	 * @see {@link com.norratro.purchase.google.InAppBillingService}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("onReceive()");

		String action = intent.getAction();
		Logger.debug("action=" + action);

		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action) ||
			"com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action) ||
			"com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			Intent billingIntent = new Intent(context.getApplicationContext(), InAppBillingService.class);
			billingIntent.setAction(action);
			billingIntent.putExtras(intent);
			context.startService(billingIntent);
		} else {
			Logger.debug("Unexpected action.");
		}
	}
}
