/*
 * Registered by TicketLoaderWebView as the controller's update listener: when an update is
 * available it shows a yes/no dialog on the view's context, and answering yes runs
 * UpdateConfirmListener, which calls the controller's updateRpk.
 */
package com.norratro.ticket;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.norratro.ticket.dialog.YesNoDialogBuilder;
import com.norratro.vividruntime.gg_1249.R;

/**
 * Asks the user to confirm an RPK update.
 */
final class AutoUpdateListener implements UpdateCallback {
    /**
     * Package-private so UpdateConfirmListener can reach the web view's game controller.
     */
    final TicketLoaderWebView webView;

    /**
     * Constructor.
     *
     * @param webView host webView
     */
    AutoUpdateListener(TicketLoaderWebView webView) {
        this.webView = webView;
    }

    /** {@inheritDoc} */
    @Override
    public final void showUpdateLayout() {
        final UpdateConfirmListener listener = new UpdateConfirmListener(this);
        YesNoDialogBuilder dialog = new YesNoDialogBuilder(webView.getContext(), R.string.ticket_rpk_update_confirm, listener, null);
        dialog.show();
        DebugLog.info("isAutoUpdate SharedPreferences confirm");
    }
}
