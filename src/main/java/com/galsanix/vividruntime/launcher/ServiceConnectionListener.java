/*
 * Both connection callbacks return at once, so a bind made with this listener keeps no binder and
 * takes no action on connect or disconnect.
 */
package com.galsanix.vividruntime.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionListener implements ServiceConnection {

	private Launcher launcher;
	
	ServiceConnectionListener(Launcher l) {
		launcher = l;
	}
	
	public final void onServiceConnected(ComponentName className, IBinder service) {
		return;
	}

	public final void onServiceDisconnected(ComponentName className) {
		return;
	}

}
