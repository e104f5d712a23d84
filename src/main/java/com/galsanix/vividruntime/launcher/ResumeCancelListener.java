/*
 * Click handler for the dialog's cancel choice. It does nothing itself, so closing the dialog is
 * the only effect.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class ResumeCancelListener implements DialogInterface.OnClickListener {
    private GameMenuActivity activity;

    ResumeCancelListener(GameMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
