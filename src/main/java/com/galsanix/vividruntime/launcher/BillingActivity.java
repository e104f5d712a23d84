/*
 * Shows a payment page in a WebView, posting an access token, a payment id and the runtime query
 * string to the URL taken from the launching intent. The page reports its outcome through the
 * JavaScript bridge, which stores status and payment id and sets resultSet. The activity returns
 * both as extras with RESULT_OK when the page calls close, or when back is released after a result
 * is set. Without a result, releasing back asks the user to confirm leaving.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import org.apache.http.util.EncodingUtils;

public class BillingActivity extends Activity {

	private WebView webView;
	private boolean backPressed = false;
    final Handler handler = new Handler();

	boolean resultSet;
	boolean plainErrorPage;
	int status;
	String paymentId;
	/**
	 * The result code is always RESULT_OK; status stays -1 and paymentId keeps the intent's id, or
	 * empty, when the page never reported.
	 */
	final void finishWithResult() {
		Intent ret = new Intent();
		ret.putExtra("status", status);
		ret.putExtra("paymentid", paymentId);
		setResult(RESULT_OK, ret);
		finish();
	}

	static boolean markResultSet(BillingActivity activity) {
		activity.resultSet = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Window features must be requested before setContentView below.
	    requestWindowFeature(Window.FEATURE_PROGRESS);
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

	    resultSet = false;
	    status = -1;
	    paymentId = "";
		setContentView(R.layout.billing);

		webView = (WebView)findViewById(R.id.webview);
        webView.clearCache(true);
        webView.setWebChromeClient(new BillingChromeClient(this));
        webView.setWebViewClient(new BillingWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        setProgressBarVisibility(true);
		BillingActivity$JsObj p = new BillingActivity$JsObj(this);
		// The bridge is registered before the page loads so the page's scripts can reach it.
		webView.addJavascriptInterface(p, "vividruntime");

		CookieSyncManager.createInstance(this);
		String url = "";
		String pd = "";
		try {
			final Intent it = getIntent();
			url = it.getStringExtra("billing_url");
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			cm.removeExpiredCookie();

			String accessToken = it.getStringExtra("access_token");
			// A missing extra yields null and throws here, skipping the rest, so only the URL and
			// whatever body was built so far get posted. E.g. token abc and id 7 give
			// accessToken=abc&paymentId=7& followed by the query.
			if (accessToken.length() != 0) {
				pd = "accessToken=" + accessToken;
			}
			String paymentId = it.getStringExtra("payment_id");
			if (paymentId.length() != 0) {
				if (pd.length() != 0) {
					pd += "&";
				}
				this.paymentId = paymentId;
				pd += "paymentId=" + paymentId;
			}
			if (pd.length() != 0) {
				pd += "&";
			}
			pd += RuntimeUtils.getQuery();
		} catch ( Exception e ) {
		}
		byte[] postData = EncodingUtils.getBytes(pd, "BASE64");
		webView.postUrl(url, postData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of a back press is recorded, so the dialog opens only for a
		// release that followed a fresh press, not a key repeat.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backPressed = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		String log = "onKeyUp:" + keyCode + " " + event;

		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Once the page has set a result, back finishes at once without asking.
			if (resultSet) {
				finishWithResult();
				break;
			}
			if (backPressed) {
				backPressed = false;

				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				RuntimeUtils.attachBackKeyListener(ad);
				ad.setMessage(R.string.billing_finish_message);
				// Only Yes has a listener; No just dismisses the dialog and keeps the page open.
				ad.setPositiveButton(getString(R.string.Main_Yes), new BillingDialogListener(this));
				ad.setNegativeButton(getString(R.string.Main_No), null);
				ad.setCancelable(false);
			    ad.show();
			}
			break;

		default:
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
