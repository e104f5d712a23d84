/*
 * Keeps util.mDSInterface in step with the download service binding: it is set to the service
 * proxy when the connection comes up and cleared to null when it drops, which is the change
 * AddDownloadTask polls for.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.DSInterfaceStub;

/**
 * Handle connection to download service
 *
 */
final class DeviceServiceConnection implements ServiceConnection {
	
	/** util for device */
	private MyDeviceUtil util = null;
	
	DeviceServiceConnection(MyDeviceUtil util){
		this.util = util;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try{
			// Any exception here is swallowed, leaving mDSInterface at its previous value.
			util.mDSInterface = DSInterfaceStub.asInterface(service);
			StringBuilder sb = new StringBuilder();
			sb.append("onServiceConnected:");
			sb.append(name.toString());
			sb.append(" :");
			sb.append(service);
		}catch(Exception e){
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		try{
			// If unbindService throws, the catch also skips clearing mDSInterface below.
			util.getContext().unbindService(util.mServiceConnection);
			util.mDSInterface = null;
			StringBuilder sb = new StringBuilder();
			sb.append("onServiceDisconnected:");
			sb.append(name.toString());
		}catch(Exception e){
		}
	}

}
