/*
 * WebView client for the billing activity. It replaces failed pages with an error page, stops
 * pages that report certificate errors, and resends form posts without asking.
 */
package com.galsanix.vividruntime.launcher;

import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;
import com.galsanix.vividruntime.utils.RuntimeUtils;

final class BillingWebViewClient extends SslIgnoringWebViewClient {
    private BillingActivity activity;

    public BillingWebViewClient(BillingActivity billingActivity) {
        this.activity = billingActivity;
    }

    @Override
    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        new StringBuilder("view:").append(webView).append(" errorCode:").append(i).append(" description:").append(str).append(" failingUrl:").append(str2);
        // When plainErrorPage is false, a localized asset page is shown, with replaceLocale
        // filling the %locale% part of the path from the view's context. Otherwise a short
        // plain-text message is loaded.
        if (!this.activity.plainErrorPage) {
            webView.loadUrl(RuntimeUtils.replaceLocale(webView.getContext(), "file:///android_asset/billing/%locale%/view/error.html"));
        } else {
            webView.loadData("ERROR: Please back key", "text/plain", "utf8");
        }
        // Runs after either branch, so every reported load error is passed on to the activity
        // through markResultSet.
        BillingActivity.markResultSet(this.activity);
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling stops the load of any page that has a certificate error, whatever the parent
        // class does.
        sslErrorHandler.cancel();
    }

    @Override
    public final void onFormResubmission(WebView webView, Message message, Message message2) {
        new StringBuilder("onFormResubmission view:").append(webView).append(" dontResend:").append(message).append(" resend:").append(message2);
        // Sending the resend message posts the form data again without asking the user.
        message2.sendToTarget();
    }
}
