package com.norratro.ticket.rpkdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Told by GameDataRPKUpdateCheckService that an update was found; has the owner look at the saved result. */
final class ApplicationsIntentReceiver extends BroadcastReceiver {
    final GameDataRPK owner;

    ApplicationsIntentReceiver(GameDataRPK owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.checkPendingUpdate();
    }
}
