package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;

import com.galsanix.vividruntime.launcher.BillingActivity;
import com.galsanix.vividruntime.utils.ResultLatch;

import java.util.Timer;

/**
 * Billing extension: shows the billing web page (BillingActivity) and hands its status and
 * payment id back to the engine.
 */
public class MyBilling extends AbstractMyExtension {

	ResultLatch focusWaiter;
	private ResultLatch resultWaiter;
	private final BillingHandler handler = new BillingHandler(this);
	private String url;
	private String accessToken;
	private String paymentId = "";
	private int status;

	public MyBilling(ExtensionManager man) {
		super(man);
	}

	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 65542 && resultWaiter != null) {
			if (data != null) {
				status = data.getIntExtra("status", -1);
				paymentId = data.getStringExtra("paymentid");
			}
			resultWaiter.setResult(true);
		}
	}

	@Override
	public void focusChanged(boolean hasFocus) {
		if (hasFocus && focusWaiter != null) {
			focusWaiter.setResult(true);
		}
	}

	@Override
	public void stop() {
		if (resultWaiter != null) {
			resultWaiter.setResult(false);
		}
		if (focusWaiter != null) {
			focusWaiter.setResult(false);
		}
	}

	void startWebView() {
		Intent intent = new Intent(getContext(), BillingActivity.class);
		intent.putExtra("billing_url", url);
		intent.putExtra("access_token", accessToken);
		intent.putExtra("payment_id", paymentId);
		getActivity().startActivityForResult(intent, 65542);
	}

	// ///////////////////////////////////////////////////////////////
	// Native Methods
	// ///////////////////////////////////////////////////////////////

	/**
	 * Shows the billing page and waits until it closes and the game has its focus back.
	 * Returns the page's status (-1 when it gave none) or -8 when busy; getPaymentId gives the payment.
	 */
	public int startBilling(String url, String accessToken, String paymentId) {
		if (resultWaiter != null) {
			return -8;
		}
		this.url = url;
		this.accessToken = accessToken;
		this.paymentId = paymentId;
		status = -1;
		resultWaiter = new ResultLatch();
		handler.sendEmptyMessage(0);
		resultWaiter.awaitResult();
		resultWaiter = null;
		if (!getView().hasWindowFocus()) {
			focusWaiter = new ResultLatch();
			new Timer(true).schedule(new BillingTimeoutTask(this), 1000L);
			focusWaiter.awaitResult();
			focusWaiter = null;
		}
		return status;
	}

	public String getPaymentId() {
		return paymentId;
	}
}
