/*
 * Exposes methods to the billing page's JavaScript: one stores the payment status and id in the
 * activity and sets its result flag, one finishes the activity with that result, and one returns a
 * device token fetched with the activity's handler and a wait message.
 */
package com.galsanix.vividruntime.launcher;

import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.utils.DeviceTokenFetcher;
import com.galsanix.vividruntime.utils.noProguardInterface;
import com.norratro.vividruntime.gg_1249.R;

class BillingActivity$JsObj implements noProguardInterface {
	final BillingActivity billingActivity;

	public BillingActivity$JsObj(final BillingActivity billingactivity){
		billingActivity = billingactivity;
	}

	/**
	 * A non-numeric status throws before status, paymentId or resultSet change, so all three keep
	 * their old values.
	 */
	@JavascriptInterface public void result(String status, String paymentId) {
		try {
			String log = "result status:" + status + " paymentId:" + paymentId;
			billingActivity.status = Integer.parseInt(status);
			billingActivity.paymentId = paymentId;
			BillingActivity.markResultSet(billingActivity);
		} catch(Exception e) {};
	}

	@JavascriptInterface public void close() {
		billingActivity.finishWithResult();
	}

	/**
	 * Returns an empty string when the fetch throws.
	 */
	@JavascriptInterface public String getDeviceTokenForPayPal() {
		String ret = "";
		try {
			final DeviceTokenFetcher dtf = new DeviceTokenFetcher();
			ret = dtf.fetchDeviceReferenceToken(billingActivity.handler, billingActivity, billingActivity.getString(R.string.main_wait_message));
		} catch(Exception e) {
			String log = "getDeviceTokenForPayPal error:" + e.toString();
		}
		return ret;
	}
}
