package com.norratro.ticket;

/**
 * The callback of load application data/information from web application API.
 */
public interface LoadListener {
    /**
     * Callback.
     *
     * @param type
     *            load result type
     */
    void onLoadResult(int type);
}
