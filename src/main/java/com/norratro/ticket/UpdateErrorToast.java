/*
 * Posted by WebLoadListener when the controller reports an update error. It uses the web view's
 * context for both the message string and the dialog, matching UpdateErrorDialogTask on the menu
 * side.
 */
package com.norratro.ticket;

import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

/**
 * Shows the RPK update error dialog.
 *
 */
final class UpdateErrorToast implements Runnable {
    private WebLoadListener listener;

    UpdateErrorToast(WebLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TicketDialogs.showMessageDialog(null, this.listener.webView.getContext(), this.listener.webView.getContext().getString(R.string.ticket_rpk_update_error), false, null);
    }
}
