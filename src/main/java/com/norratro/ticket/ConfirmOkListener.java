/*
 * Positive-button handler for the dialog built in TicketChromeClient.onJsConfirm. Confirming the
 * JsResult makes the page's confirm() return true and lets the blocked script continue. Each
 * dialog gets its own instance, bound to that call's result.
 */
package com.norratro.ticket;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Confirm OK listener.
 */
final class ConfirmOkListener implements DialogInterface.OnClickListener {
    private TicketChromeClient chromeClient;
    private JsResult result;


    /**
     * Constructor.
     *
     * @param chromeClient host.
     * @param result result.
     */
    ConfirmOkListener(TicketChromeClient chromeClient, JsResult result) {
        this.chromeClient = chromeClient;
        this.result = result;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
