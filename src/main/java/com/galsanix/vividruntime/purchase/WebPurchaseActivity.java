/*
 * Shows the web-based coin purchase page. onCreate checks connectivity and validates the coinId,
 * settlementType and itemCode extras. It then builds a form-style POST body from the access token,
 * the locale language, the first six IMSI characters, the service id and the purchase choice. The
 * body is posted to the purchase top page in a JavaScript-enabled WebView that is wired to JsObj
 * and PurchaseWebViewClient. Releasing the back key never leaves the page directly. It only opens
 * confirmation dialog 0, and only when backKeyEnabled is set or a purchase task exists and is not
 * running.
 */
package com.galsanix.vividruntime.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

public class WebPurchaseActivity extends PurchaseActivityBase {

    private static final String purchaseTopUrl =
            RuntimeConstants.gameRoot + "game/1.0.0/view/coin/purchaseTop.html";
    
    private int coinId;
    private String settlementType;
    
    WebView webView;
    Handler handler = new Handler();
    /**
     * Together with purchaseTask's status, this decides whether a back release opens dialog 0.
     */
    boolean backKeyEnabled = false;
    /**
     * JsObj.result writes this flag, and JsObj.close reads it, so the page cannot close the
     * activity after a reported success.
     */
    boolean purchaseSucceeded = false;
    String itemCode;
    /**
     * Assigned by PurchaseTaskLauncher. While it is null, only backKeyEnabled can let back open
     * dialog 0.
     */
    PurchaseTask2 purchaseTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_web);
        
        // Check network status
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the code records the error, shows dialog 1001 and stops; the WebView is
        // never loaded.
        if (!RuntimeUtils.isNetworkConnected(cm)) {
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromPurchaseError(PurchaseErrorKind.NETWORK_CONNECTION));
            showDialog(1001);
            return;
        }
        
        // Get values in Intent
        Intent intent = getIntent();
        coinId = intent.getIntExtra("coinId", -1);
        settlementType = intent.getStringExtra("settlementType");
        itemCode = intent.getStringExtra("itemCode");
        // coinId defaults to -1 when the extra is missing, so -1 counts as absent. Empty strings
        // are rejected the same way as null, and any invalid extra finishes the activity with code
        // 2.
        boolean isValidArguments = (-1 != coinId) && (null != settlementType && settlementType.length() != 0)
                && ( null != itemCode && itemCode.length() != 0 );
        if (!isValidArguments) {
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromService(ErrorCode.EXTRA_INVALD));
            finishWithCode(2);
            return;
        }
        
        // Create POST data
        String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String hni = RuntimeUtils.getImsi(tm).substring(0, 6);
        String ctn = tm.getLine1Number();
        // A missing line number becomes an empty string, so the text "null" is never posted as
        // ctn.
        if (null == ctn) {
            ctn = "";
        }
        String postData = "accessToken=" + getAccessToken();
        postData += "&lang=" + lang;
        postData += "&hni=" + hni;
        postData += "&serviceId=" + getServiceId();
        postData += "&coinProductId=" + coinId;
        postData += "&payment=" + settlementType;
        // The ctn field is added only when the settlement type is "4". For example, coinId 3 with
        // type "4" ends the body with "&coinProductId=3&payment=4&ctn=".
        if ("4".equals(settlementType)) {
            postData += "&ctn=" + ctn;
        }

        // Initialize WebView
        webView = (WebView)findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsObj's annotated methods through the global name vividruntime.
        webView.addJavascriptInterface(new JsObj(this), "vividruntime");
        webView.setWebViewClient(new PurchaseWebViewClient(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        DebugLog.debug("REQUEST_URL=" + purchaseTopUrl);
        // The body is encoded with the platform default charset and sent as a POST to the purchase
        // top page.
        webView.postUrl(purchaseTopUrl, postData.getBytes());
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        // No dialog is built for an activity that is finishing; null is returned instead.
        if (isFinishing()) {
            return dialog;
        }
        // The base class creates its dialogs first. Id 0 is built here and replaces whatever the
        // base returned for it.
        dialog = super.onCreateDialog(dialogId);
        switch (dialogId) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.billing_finish_message);
            // Because the dialog is not cancelable, it closes only through its buttons or
            // PurchaseKeyListener. The No button has no listener and just dismisses it.
            builder.setCancelable(false);
            builder.setOnKeyListener(new PurchaseKeyListener(this));
            builder.setPositiveButton(getString(R.string.Main_Yes), new PurchaseYesListener(this));
            builder.setNegativeButton(getString(R.string.Main_No), null);
            dialog = builder.create();
            break;
        }
        return dialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 1 is ACTION_UP, so only key releases are checked here; back press events still go
        // to the superclass.
        if (1 == event.getAction()) {
            switch (event.getKeyCode()) {
            case android.view.KeyEvent.KEYCODE_BACK:
                // && binds tighter than ||. Dialog 0 shows if backKeyEnabled is true, or if a task
                // exists whose status is PENDING or FINISHED. The back release is consumed in
                // every case.
                if (backKeyEnabled
                        || null != purchaseTask
                        && AsyncTask.Status.RUNNING != purchaseTask.getStatus()) {
                    showDialog(0);
                }
                return true;
            default:
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
