/*
 * Posted by GameLoadListener for result type 2 or 3 when the controller reports an update error.
 * It shows the message dialog on the menu's host activity, which needs init to have run.
 */
package com.norratro.ticket;

import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

/**
 * Shows the RPK update error dialog.
 *
 */
final class UpdateErrorDialogTask implements Runnable {
    private GameLoadListener listener;

    UpdateErrorDialogTask(GameLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TicketDialogs.showMessageDialog(null, this.listener.menu.activity, this.listener.menu.activity.getString(R.string.ticket_rpk_update_error), false, null);
    }
}
