/*
 * Shows the purchase terms page in a WebView when a network connection is available; otherwise it
 * records a network error and shows dialog 1001. The URL carries the service id stored in the base
 * class, a two-letter language code and the first six characters of the value RuntimeUtils.getImsi
 * returns. The page closes the screen by calling close on the JsObj bridge registered as
 * "vividruntime".
 */
package com.galsanix.vividruntime.purchase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.noProguardInterface;
import com.norratro.vividruntime.gg_1249.R;

/**
 * 課金規約表示画面
 */
public class TermsActivity extends PurchaseActivityBase {

    /**
     * Built once when the class loads, from RuntimeConstants.gameRoot.
     */
    private static final String TERMS_URL = RuntimeConstants.gameRoot + "game/1.0.0/view/coin/redirectToTos.html";

    /**
     * WebViewのJavaScriptから呼び出されるオブジェクト<br>
     * closeメソッドでActivityを終了する
     */
    class JsObj implements noProguardInterface {

        final TermsActivity activity;

        /**
         * @param parent JavaScriptから呼び出すActivity
         */
        JsObj(TermsActivity parent) {
            this.activity = parent;
        }

        /**
         * Only methods carrying this annotation can be called from page script on newer Android
         * versions.
         */
        @JavascriptInterface
        public void close() {
            // Finishes without a result, so the opening screen receives RESULT_CANCELED.
            activity.finish();
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_web);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //ネットワークチェック
        if (RuntimeUtils.isNetworkConnected(cm)) {
            WebView wv = (WebView) this.findViewById(R.id.web_view);
            WebSettings settings = wv.getSettings();
            // JavaScript must be enabled for the page to call the registered bridge.
            settings.setJavaScriptEnabled(true);
            JsObj jsObj = new JsObj(this);
            wv.addJavascriptInterface(jsObj, "vividruntime");
            wv.setWebViewClient(new TermsWebViewClient(this));
            wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The first two characters of the locale string, so a locale of "ja_JP" sends "ja".
            String lang = this.getResources().getConfiguration().locale.toString().substring(0, 2);
            String hni = RuntimeUtils.getImsi((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .substring(0, 6);

            String params = "serviceId=" + getServiceId();
            params += "&lang=" + lang;
            params += "&hni=" + hni;
            // For example, service id 5, language "en" and a six-character hni value produce
            // TERMS_URL followed by "?serviceId=5&lang=en&hni=" and those six characters.
            String targetUrl = TERMS_URL + "?" + params;
            DebugLog.debug("url=" + targetUrl);
            wv.loadUrl(targetUrl);

        } else {
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromService(ErrorCode.NETWORK_CONNECTION));
            // Dialog 1001 shows the connection message, and its OK button uses
            // RetryDismissClickListener.
            this.showDialog(1001);
        }
    }

}
