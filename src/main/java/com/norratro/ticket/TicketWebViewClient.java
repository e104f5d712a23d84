package com.norratro.ticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;
import com.norratro.ticket.dialog.TicketDialogs;

/**
 * This class is to override onReceivedError() to show error.html.
 *
 * @see WebView.setWebViewClient()
 */
public final class TicketWebViewClient extends SslIgnoringWebViewClient {
    private boolean errorShown = false;

    public final boolean hasError() {
        return this.errorShown;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        resend.sendToTarget();
    }

    /**
     * Called when the certificate of a page cannot be verified. The load is
     * cancelled, as the platform does by default.
     *
     * @param view view WebView
     * @param handler handler that proceeds or cancels the load
     * @param error the SSL error
     */
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Called when finishing to load URL. Called when stack in page cache and
     * so on.
     *
     * @param view view WebView
     * @param url URL
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugLog.info("onPageFinished url:" + url);
        if (url.startsWith("file")) {
            // delete webview history
            view.clearHistory();
        }
    }

    /**
     * Called when starting to load URL.
     *
     * @param view view WebView
     * @param url URL
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        DebugLog.info("onPageStarted url:" + url);
        CookieManager cookieManager = CookieManager.getInstance();
        String mCookei = cookieManager.getCookie(url);
        if (mCookei != null) {
            String ret = CookieUtils.copyKey(TicketLoader.cookieUrl, url);
            CookieSyncManager.getInstance().sync();
            DebugLog.info("onPageStarted cookie received");
            try {
                if(ret.length() != 0) {
                    RuntimeUtils.saveSecurePref(view.getContext(), "local_lsik", ret, "REPLACE_WITH_KEY");
                }
            } catch (Exception e) {
                DebugLog.info("setShareData error");
            }
        }
    }



    /**
     * Called when web page has any errors.
     *
     * @param view view WebView
     * @param errorCode error code
     * @param description description
     * @param failingUrl URL
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!errorShown) {
            view.loadUrl(
                TicketDialogs.replaceLocale(
                    view.getContext(),
                    "file:///android_asset/webview/%locale%/view/error.html"));
        } else {
            view.loadData("ERROR: Please back key", "text/plain", "utf8");
        }
        errorShown = true;
    }

    /**
     * URLs not starting with http or file are opened by another application.
     * @param view WebView object
     * @param url URL
     * @return URL is consumed
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http") && !url.startsWith("file")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // ignore
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
