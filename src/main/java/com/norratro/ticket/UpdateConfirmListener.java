package com.norratro.ticket;

import android.content.DialogInterface;

/**
 * Listener that starts the update when the user confirms it.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private AutoUpdateListener owner;

    /**
     * Constructor.
     *
     * @param owner owner.
     */
    UpdateConfirmListener(AutoUpdateListener owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            owner.webView.gameController.updateRpk();
        } catch (Exception ex) {
        }
    }
}
