/*
 * WebView client for the terms screen that shows the page only if loading succeeded. The error
 * callbacks clear loadOk, and onPageFinished reads it to either reveal the web view or record a
 * network error code and open dialog 1000; the progress area is hidden in both cases. Links with
 * schemes other than http, https and file are handed to other apps.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;
import com.norratro.vividruntime.gg_1249.R;

/**
 * WebViewに読み込むページのルールを作成するクラスです．
 */
final class TermsWebViewClient extends SslIgnoringWebViewClient {

    /** 成功/エラーの判定用. */
    private boolean loadOk = true;

    /** Webビューのアクティビティです. */
    private TermsActivity activity;

    /**
     * コンストラクタです。
     * 
     * @param activity
     *            Webビューのアクティビティ
     */
    TermsWebViewClient(TermsActivity activity) {
        this.activity = activity;
    }

    /**
     * ページが読み込み終了後の操作を追加します
     * 
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        if (loadOk) {
            activity.findViewById(R.id.progressbar_area).setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.requestFocus(View.FOCUS_DOWN);
        } else {
            activity.findViewById(R.id.progressbar_area).setVisibility(View.GONE);
            // エラーダイアログ表示
            ErrorLogger.setLastErrorCode(ErrorLogger.errorCodeFromService(ErrorCode.NETWORK_COMMUNICATION));
            activity.showDialog(1000);
        }
    }

    /**
     * URLの読み込みエラーを判定します.
     * 
     */
    @Override
    public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
        // Once cleared, loadOk is never set back to true by this class, so later page finishes
        // also take the error branch.
        loadOk = false;
    }

    /**
     * SSL証明書のエラー時は読み込みを中止します.
     * 
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        loadOk = false;
        // Cancelling refuses the certificate and the load; loadOk is cleared first, so a following
        // onPageFinished takes the error branch.
        handler.cancel();
    }

    /**
     * デバイスの外部アクションを許可します．
     * 
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.debug("shouldOverrideUrlLoading:" + url);
        boolean isOverrided;
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            // スーパークラスの処理を適用
            isOverrided = super.shouldOverrideUrlLoading(view, url);
        } else {
            // http/https/file以外のスキームは外部のアプリで開く
            try {
                // Any failure to start an activity, such as no app for the scheme, is swallowed,
                // and true is still returned so the WebView never loads the URL itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
            }
            isOverrided = true;
        }
        return isOverrided;
    }
}
