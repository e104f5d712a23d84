/*
 * Drives the WebView of the web purchase screen. When loading ends it hides the progress area and
 * reveals the page, or it shows a network error dialog if any load error was seen, and it blocks
 * the back key while a page is loading. Links with web or file schemes stay in the WebView through
 * the parent client, and any other scheme goes to the system as a view intent. An SSL error
 * cancels the load.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;
import com.norratro.vividruntime.gg_1249.R;

/**
 * the web view client of the checkout screen
 */
final class PurchaseWebViewClient extends SslIgnoringWebViewClient {

    /**
     * the parent activity
     */
    private WebPurchaseActivity activity;

    /**
     * {@code false} once a loading error has been received
     */
    private boolean pageLoaded = true;

    PurchaseWebViewClient(WebPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        DebugLog.debug("MyWebViewClient:onPageFinished():url=" + url);
        // pageLoaded is only ever cleared, by onReceivedError, and nothing here sets it back, so
        // after one failed load every later finished page shows the network dialog.
        if (pageLoaded) {
            // only while no purchase task is running
            if (activity.purchaseTask == null) {
                // hide the progress animation, and display the web view.
                activity.findViewById(R.id.progressbar_area).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                view.requestFocus(View.FOCUS_DOWN);
            }
        } else {
            // network error.
            ErrorLogger.setLastErrorCode(ErrorLogger
                .errorCodeFromService(ErrorCode.NETWORK_COMMUNICATION));
            activity.showDialog(1000);
        }

        // The back key is enabled again on every finish, error or not, which pairs with
        // onPageStarted disabling it.
        activity.backKeyEnabled = true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.backKeyEnabled = false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
        String description, String failingUrl) {
        pageLoaded = false;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
        SslError error) {
        // Cancelling the handler stops loading of the page that raised the SSL error.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.debug("shouldOverrideUrlLoading:" + url);
        boolean shouldOverrideUrl = false;
        // as for URL with the following scheme
        if (url.startsWith("http://") || url.startsWith("https://") ||
            url.startsWith("file://")) {
            // For web and file URLs, the parent client decides whether the WebView loads them.
            shouldOverrideUrl = super.shouldOverrideUrlLoading(view, url);
        }
        else {
            // Returning true keeps the WebView from loading any other scheme itself; the URL goes
            // to whatever activity handles it, and a missing handler is ignored, so the page stays
            // as it is.
            shouldOverrideUrl = true;
            // start corresponding activity
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                // If the activity is not found, do nothing.
            }
        }

        return shouldOverrideUrl;
    }

}
