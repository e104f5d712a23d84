/*
 * Dialog button listener that, when clicked, hands the server-supplied URL to whichever activity
 * handles ACTION_VIEW.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** "Yes" to the APK update: opens the update page the server named. */
final class ApkUpdateConfirmListener implements DialogInterface.OnClickListener {
    private final GameDataRPK owner;
    private final String url;

    ApkUpdateConfirmListener(GameDataRPK owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // Started with NEW_TASK so the viewer opens in a task of its own; which button was pressed
        // is not checked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.activity.startActivity(intent);
    }
}
