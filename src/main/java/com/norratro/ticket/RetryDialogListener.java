package com.norratro.ticket;

import android.content.DialogInterface;

/**
 * Helper class to know user retry request or not when could not updates game data.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

    private TicketGameMenu menu;

    /**
     * Constructor.
     *
     * @param menu host menu
     */
    RetryDialogListener(TicketGameMenu menu) {
        this.menu = menu;
    }

    /** {@inheritDoc} */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.menu.gameController.onResetAccount();
    }
}
