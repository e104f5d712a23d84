/*
 * Relays every received broadcast to TicketC2DMReceiverService under a wake lock. It then sets the
 * ordered-broadcast result code to -1 (RESULT_OK) with no data or extras.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DebugLog;

public class TicketC2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		DebugLog.debug("" + intent);
		TicketC2DMReceiverService.startServiceWithWakeLock(context, intent);
        setResult(-1, null, null);
    }
}
