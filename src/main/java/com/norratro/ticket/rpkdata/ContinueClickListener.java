/*
 * Dialog button handler for the large-download confirmation: it posts handler message 56, the same
 * message confirmDownloadSize sends directly when no confirmation is needed.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    private GameDataRPK owner;

    ContinueClickListener(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(56, null));
    }
}
