/*
 * WebView client for one page slot of MultiWebView that drives the shared progress bar and reads
 * and writes that slot's holder state. It hides the bar when a page finishes and shows it for real
 * page loads only while the slot is visible. It steps past the blank placeholder pages, reloads
 * the slot's stored HTML when a load fails, and sends URLs with other schemes to outside apps
 * through ACTION_VIEW.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galsanix.vividruntime.utils.SslIgnoringWebViewClient;

final class PageWebViewClient extends SslIgnoringWebViewClient {
    private MultiWebView page;
    private int index;

    public PageWebViewClient(MultiWebView page, int index) {
        this.page = page;
        // Only 0 and 1 are accepted; any other value, such as 5 or -1, falls back to slot 0, so
        // index always lies in 0..1.
        if (2 > index && index >= 0) {
            this.index = index;
        } else {
            this.index = 0;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        String log = "onPageFinished:" + url;
        MultiWebView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favIcon) {
        String log = "onPageStarted:" + url;
        // On a blank placeholder the view moves forward in its history if it can and is hidden
        // otherwise, so a placeholder page never stays on screen.
        if (url.equals(MultiWebView.blankPages[0]) || url.equals(MultiWebView.blankPages[1])) {
            if (view.canGoForward()) {
                view.goForward();
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            MultiWebView.progressBar.setProgress(0);
            if (MultiWebView.pageHolders[index].visible) {
                MultiWebView.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String log = "onReceivedError:" + errorCode + "  " + description + "  " + failingUrl;
        String base = "errbase:" + MultiWebView.pageHolders[index].url;
        MultiWebView.pageHolders[index].progress = errorCode;
        // An empty data string means the slot has no stored HTML, so the error page is left as it
        // is.
        if (!MultiWebView.pageHolders[index].title.equals("")) {
            view.loadDataWithBaseURL(MultiWebView.pageHolders[index].url, MultiWebView.pageHolders[index].title, "text/html", "utf-8", null);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String log = "shouldOverrideUrlLoading:" + url;
        // http, https and file URLs are handled by the superclass. Any other scheme goes to an
        // outside activity, and true is returned so the WebView never loads it, even when no app
        // can open it.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            try {
                MultiWebView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
            }
            return true;
        }
    }
}
