package com.norratro.ticket;

/**
 * Callback of updating application data.
 */
public interface UpdateCallback {
    /**
     * Called when the application data can be updated.
     */
    void showUpdateLayout();
}
