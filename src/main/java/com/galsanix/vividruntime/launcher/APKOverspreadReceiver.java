/*
 * Receives broadcasts and builds a text tag from the incoming intent, taking no other action on
 * it.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class APKOverspreadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String tag = "onReceive:" + intent.toString();
	}
}
