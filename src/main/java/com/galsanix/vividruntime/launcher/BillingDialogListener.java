/*
 * Dialog click handler that finishes the billing activity through finishWithResult, whichever
 * button was pressed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class BillingDialogListener implements DialogInterface.OnClickListener {
    private BillingActivity activity;

    BillingDialogListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}
