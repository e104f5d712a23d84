/*
 * Handles a package-removed broadcast. If the intent carries the replacing extra, the process
 * kills itself; otherwise the intent goes to TicketC2DMReceiverService under a wake lock.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class TicketAppRemoveBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
	    String message = "********** TicketAppRemoveBroadcastReceiver onReceive:" + intent;
	    if(intent.hasExtra(Intent.EXTRA_REPLACING)) {
	        Process.killProcess(Process.myPid());
	    } else {
	        TicketC2DMReceiverService.startServiceWithWakeLock(context, intent);
	    }
	}
}
