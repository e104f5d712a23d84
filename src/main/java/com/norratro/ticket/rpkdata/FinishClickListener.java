/*
 * Dialog button handler that finishes the owning activity; confirmDownloadSize attaches it as the
 * negative button of the large-download dialog.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    private GameDataRPK owner;

    FinishClickListener(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.activity.finish();
    }
}
