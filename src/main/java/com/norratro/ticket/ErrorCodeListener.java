package com.norratro.ticket;

/**
 * Helper class that saves web application API error code into controller.
 *
 * @see TicketLoaderWebView
 */
public interface ErrorCodeListener {
    /**
     * Callback of error code listener.
     *
     */
    void onErrorCode(int errorCode);
}
