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
        MovieActivity.closeDialog(activity);
        MovieActivity.resetDialogState(activity);
        // BUTTON_POSITIVE (-1) and list item 0 both resume the movie and item 2 exits it; any
        // other value only closes the dialog.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
        case 0:
            MovieActivity.resumeMovie(activity);
            break;
        case 2:
            MovieActivity.exitMovie(activity);
            break;
        }
    }
}
