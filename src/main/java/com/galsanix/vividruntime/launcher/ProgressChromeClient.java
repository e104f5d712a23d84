package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for one of MultiWebView's two pages that feeds that page's load progress into the
 * shared progress bar.
 */
final class ProgressChromeClient extends WebChromeClient {
    /**
     * MAIN page Multi web view
     */
    private MultiWebView page;
    /**
     * index Index
     */
    private int index;

    /**
     * Creates new ProgressChromeClient
     *
     * @param forDisplay multi-page-view (1) For making, second (2) page
     * @param pageIndex  the index
     */
    public ProgressChromeClient(final MultiWebView forDisplay, final int pageIndex) {
        super();
        this.page = forDisplay;
        this.index = pageIndex;
    }

    @Override
    public final void onProgressChanged(final WebView WebViewObj, final int progress) {
        // The bar is shared, so progress from a hidden page still loading also moves the value
        // shown.
        MultiWebView.progressBar.setProgress(progress);
        // Visibility changes only while this page's holder is marked visible: hidden if its
        // WebView is GONE or progress is 100, shown otherwise.
        if (MultiWebView.pageHolders[this.index].visible) {
        	if (WebViewObj.getVisibility() == View.GONE) {
        		MultiWebView.progressBar.setVisibility(View.GONE);
        	} else {
	            if (progress == 100) {
	                MultiWebView.progressBar.setVisibility(View.GONE);
	            } else {
	                MultiWebView.progressBar.setVisibility(View.VISIBLE);
	            }
        	}
        }
    }
}
