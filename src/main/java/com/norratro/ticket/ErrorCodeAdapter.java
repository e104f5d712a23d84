package com.norratro.ticket;

/**
 * Helper class that saves web application API error code into controller.
 *
 * @see TicketLoaderWebView
 */
final class ErrorCodeAdapter implements ErrorCodeListener {
    private TicketLoaderWebView webView;

    /**
     * Constructor.
     * @param webView host
     */
    ErrorCodeAdapter(TicketLoaderWebView webView) {
        this.webView = webView;
    }

    /** {@inheritDoc} */
    @Override
    public final void onErrorCode(int errorCode) {
        this.webView.lastErrorCode = errorCode;
    }
}
