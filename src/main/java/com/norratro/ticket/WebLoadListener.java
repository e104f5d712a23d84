/*
 * Turns load-result codes from the game controller into page actions for TicketLoaderWebView. Code
 * 0 launches the game through the menu callback, and 1 posts ReloadMenuTask. Codes 2 and 3 post
 * UpdateErrorToast when the controller reports an update error. Otherwise 2 loads the localized
 * error page and 3 the download-cancel page, both posted through the view's handler. Other codes
 * do nothing, and exceptions are logged, not rethrown.
 */
package com.norratro.ticket;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.ticket.dialog.TicketDialogs;

/**
 * The listener of load application information/data from web application API.
 */
final class WebLoadListener implements LoadListener {
    final TicketLoaderWebView webView;

    /**
     * Constructor.
     *
     * @param webView host webView
     */
    WebLoadListener(TicketLoaderWebView webView) {
        this.webView = webView;
    }

    /**
     * Handles the load result of the game controller.
     *
     * @param type load result type
     */
    @Override
    public final void onLoadResult(int type) {
        try {
            DebugLog.info("GameDataListener.OnloadUrlListener type:" + type);
            switch (type) {
            case 0:
                // Runs on the calling thread; the other cases post through the view's handler.
                this.webView.menuListener.launchGame();
                break;
            case 1:
                this.webView.handler.post(new ReloadMenuTask(this));
                break;
            case 2:
            case 3:
                RpkDataInterface game = this.webView.gameController;
                // The update-error check comes first: when it holds, neither page for 2 or 3 is
                // loaded.
                if (game.hasUpdateError()) {
                    this.webView.handler.post(new UpdateErrorToast(this));
                } else if (type == 2) {
                    String errorUrl = TicketDialogs.replaceLocale(this.webView.getContext(), "file:///android_asset/webview/%locale%/view/error.html");
                    // Loaded through loadPostUrl like every page, but a file URL is loaded without
                    // the POST body.
                    this.webView.handler.post(new LoadUrlTask(this.webView, errorUrl));
                } else if (type == 3) {
                    String errorUrl = TicketDialogs.replaceLocale(this.webView.getContext(), "file:///android_asset/webview/%locale%/view/download_cancel.html");
                    this.webView.handler.post(new LoadUrlTask(this.webView, errorUrl));
                }
                break;
            }
        } catch (Exception e) {
            DebugLog.error("load error type:" + type + " e:" + e.toString());
        }
    }
}
