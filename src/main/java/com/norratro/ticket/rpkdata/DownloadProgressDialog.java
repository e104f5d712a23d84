/*
 * Progress dialog that startInstall shows during downloads; returning false from onSearchRequested
 * keeps the search key from opening search while it is showing.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

final class DownloadProgressDialog extends ProgressDialog {
    private GameDataRPK owner;

    DownloadProgressDialog(GameDataRPK instance, Context context) {
        super(context);
        this.owner = instance;
    }

    @Override // android.app.Dialog
    public final boolean onSearchRequested() {
        return false;
    }
}
