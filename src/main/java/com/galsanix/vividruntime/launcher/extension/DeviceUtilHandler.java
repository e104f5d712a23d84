/*
 * Carries out util's requests on the thread whose looper was current when it was built, choosing
 * the action by msg.what: 4096 toasts the String in obj, 4097 unpacks a DeviceUtilApplicationData
 * into util.startDownload, 4098 queues an uninstall through util.mDSInterface, and 4099 restarts
 * and rebinds DownloadService. AddDownloadTask posts 4099 and then polls mDSInterface until the
 * new binding sets it. Codes outside these four are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galsanix.vividruntime.launcher.DownloadService;

/**
 * Handle message to give download info to DownloadService
 *
 */
final class DeviceUtilHandler extends Handler {

	private MyDeviceUtil util = null;

	DeviceUtilHandler(MyDeviceUtil util) {
		super();
		this.util = util;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		StringBuilder sb = new StringBuilder();
		sb.append("MyDeviceUtil handleMessage what:");
		sb.append(msg.what);
		switch(msg.what) {
		case 4096:
			// show toast
			Toast.makeText(util.getContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case 4097:
			// start download
			MyDeviceUtil.DeviceUtilApplicationData data = (MyDeviceUtil.DeviceUtilApplicationData)msg.obj;
			this.util.startDownload(
				data.getUrl(),
				data.getId(),
				data.getBuildNo(),
				data.getTitle(),
				data.getDeveloper(),
				data.getSize(),
				data.getArg1()
			);
			break;
		case 4098:
			// uninstall
			data = (MyDeviceUtil.DeviceUtilApplicationData)msg.obj;
			try {
				util.mDSInterface.addUninstallItem(
					data.getTitle(),
					data.getId()
				);
			} catch (Exception e) {
				StringBuilder err = new StringBuilder();
				err.append("addUninstallList error:");
				err.append(e.toString());
				Log.e("DeviceUtilHandler", err.toString(), e);
				// Clearing the interface after a failed call makes later users see the service as
				// disconnected until a 4099 rebinds it.
				util.mDSInterface = null;
			}
			break;
		case 4099:
			// reconnect download service
			try {
				// Errors are ignored so a reconnect still proceeds when nothing is bound or
				// running yet.
				util.getContext().unbindService(util.mServiceConnection);
				util.getContext().stopService(new Intent(util.getContext(), DownloadService.class));
			} catch (Exception e) {
			}
			util.mDSInterface = null;
			try{
				util.mServiceIntent = new Intent(util.getContext(), DownloadService.class);
				// Root directory and cookie URL are read from util again on every reconnect.
				util.mServiceIntent.putExtra("rootdirectory", util.getRootDir());
				util.mServiceIntent.putExtra("cookie_url", util.getCookieURL());
				// Starting the service as well as binding it keeps it running independently of the
				// binding.
				util.getContext().startService(util.mServiceIntent);
				util.getContext().bindService(util.mServiceIntent, util.mServiceConnection, Context.BIND_AUTO_CREATE);
			}catch(Exception e){
				StringBuilder err = new StringBuilder();
				err.append("DEVICE_UTIL_RE_CONNECT_SERVICE error:");
				err.append(e.toString());
			}
			break;
		}
	}
	
}
