package com.norratro.ticket;

/**
 * This class is to send URL. Provide as Runnable.
 *
 */
final class LoadUrlTask implements Runnable {
    private TicketLoaderWebView webView;
    private String url;

    /**
     * Constructor of the class.
     *
     * @param webView webView set
     * @param url url set
     */
    LoadUrlTask(TicketLoaderWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    /**
     * Send URL
     *
     */
    @Override
    public final void run() {
        webView.loadPostUrl(this.url);
    }
}
