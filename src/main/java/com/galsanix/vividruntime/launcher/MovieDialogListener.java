/*
 * Dialog click handler for the movie screen that closes the dialog and resets its state before
 * acting on the choice.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class MovieDialogListener implements DialogInterface.OnClickListener {
    private MovieActivity activity;

    MovieDialogListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String log = "onClick:" + which;
        MovieActivity.clearExitDialog(activity);
        MovieActivity.clearDialogShown(activity);
        // BUTTON_POSITIVE (-1) and list item 0 both finish the game and item 2 goes to the market; any
        // other value only closes the dialog.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        case 0:
            MovieActivity.finishGame(activity);
            break;
        case 2:
            MovieActivity.finishForMarket(activity);
            break;
        }
    }
}
