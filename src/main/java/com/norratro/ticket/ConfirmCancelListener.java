/*
 * Negative-button handler for the dialog built in TicketChromeClient.onJsConfirm. Cancelling the
 * JsResult makes the page's confirm() return false and releases the script waiting on it. Each
 * dialog gets its own instance, bound to that call's result.
 */
package com.norratro.ticket;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirm dialog cancel listener.
 */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    private TicketChromeClient chromeClient;
    private JsResult result;


    /**
     * Constructor.
     *
     * @param chromeClient host.
     * @param result result.
     */
    ConfirmCancelListener(TicketChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.cancel();
    }
}
