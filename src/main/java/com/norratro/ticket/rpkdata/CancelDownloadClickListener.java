/*
 * Dialog button handler that marks the owning GameDataRPK cancelled, so DownloadRunnable reports
 * result 3 rather than 2 when the install does not complete, and tells its downloader to cancel
 * the app's transfer.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class CancelDownloadClickListener implements DialogInterface.OnClickListener {
    private GameDataRPK owner;

    CancelDownloadClickListener(GameDataRPK instance) {
        this.owner = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.cancelled = true;
        this.owner.downloadService.applicationDownloadCancel(this.owner.appId);
    }
}
