package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.common.Logger;

public class TicketC2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.logIntent(intent);
		TicketC2DMReceiverService.startServiceWithWakeLock(context, intent);
        setResult(-1, null, null);
    }
}
