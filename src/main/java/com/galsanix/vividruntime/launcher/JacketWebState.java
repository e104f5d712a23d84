/*
 * Holds one web view and its display state for a multi web view: address, title, load flags,
 * position, size and progress. All fields start empty or zero with visible false, and the web view
 * is created at once from the given context.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.webkit.WebView;

final class JacketWebState {
    String url;
    String title;
    boolean loading;
    boolean loaded;
    boolean visible;
    int posX;
    int posY;
    private WebView webView;
    String name;
    private MultiWebView multiWebView;
    int width;
    int height;
    int progress;

    public JacketWebState(MultiWebView multiWebView, Context context) {
        this.multiWebView = multiWebView;
        this.loading = false;
        this.loaded = false;
        this.visible = false;
        this.posX = 0;
        this.posY = 0;
        this.width = 0;
        this.height = 0;
        this.progress = 0;
        this.webView = new WebView(context);
        this.url = "";
        this.title = "";
        this.name = "";
    }

    public final WebView getWebView() {
        return this.webView;
    }
}
