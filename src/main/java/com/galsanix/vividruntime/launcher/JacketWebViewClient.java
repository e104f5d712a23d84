package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;

/**
 * WebView client for a JacketView; failed loads show the bundled error page, and other sites and
 * non-web schemes are handed to other apps.
 */
public class JacketWebViewClient extends SslIgnoringWebViewClient {
    private JacketView webView_;
    private Context context_;

    public JacketWebViewClient(JacketView view, Context context) {
        this.webView_ = view;
        this.context_ = context;
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        String msg = "onFormResubmission view:" + webView + " dontResend:" + dontResend + " resend:" + resend;
        // Always resends the form data without asking the user; msg is built but never used.
        resend.sendToTarget();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load, so an SSL failure never proceeds to the page.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Error.html を表示
        // 最初のロード時にエラーとなった場合は履歴に残らないように
        webView_.disableHistory();
        // assetsのerror.htmlを表示する
        view.loadUrl(RuntimeUtils.replaceLocale(webView_.getContext(),"file:///android_asset/jacket/%locale%/view/error.html"));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only "file" pages and pages of the social server, which the bridge is for, stay in this
        // view; anything else, such as another site, mailto or market, goes out as an intent.
        if ((url.startsWith("http") && Uri.parse(RuntimeConstants.jacketSocialUrl).getHost().equals(Uri.parse(url).getHost()))
                || url.startsWith("file")) {
            // 自分自身で処理する
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            // Intentを叩くと他所が処理するだろう
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context_.startActivity(intent);
            } catch (Exception e) {
            }
            // Returns true even when no activity could handle the intent, so the WebView never
            // tries to load that URL itself.
            return true;
        }
    }
}
