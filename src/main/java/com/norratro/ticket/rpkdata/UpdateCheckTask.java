/*
 * Background body of the update check. It asks the service for update info and saves the APK
 * update URL and the data update flag in secure preferences, under the key names passed in. It
 * then broadcasts an update action, stores today's date on success, stops the service and kills
 * its own process.
 */
package com.norratro.ticket.rpkdata;

import android.content.Intent;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @brief update check task
 *
 */
final class UpdateCheckTask implements Runnable
{
	private GameDataRPKUpdateCheckService service = null;
	private String appId = null;
	private String apkUpdateUrl = null;
	private String dataKey = null;
	private String updateFlagKey = null;
	private String updateDateKey = null;

	UpdateCheckTask(GameDataRPKUpdateCheckService service, String appId, String apkUpdateUrl,
			String dataKey, String updateFlagKey, String updateDateKey)
	{
		this.service = service;
		this.appId = appId;
		this.apkUpdateUrl = apkUpdateUrl;
		this.dataKey = dataKey;
		this.updateFlagKey = updateFlagKey;
		this.updateDateKey = updateDateKey;
	}

	@Override
	public final void run()
	{
		boolean fetched = false;

		try
		{
			DebugLog.info("TicketLoaderUpdateCheckService isUpdateCheck");

			// A null result throws on the next line and ends in the catch, so fetched stays false
			// and no date is stored.
			UpdateCheckResult result = service.fetchUpdateInfo(appId);

			if (result.apkUpdated == true)
			{
				DebugLog.info("TicketLoaderUpdateCheckService sendBroadcast APK Update");
				RuntimeUtils.saveSecurePref(service.appContext, apkUpdateUrl, result.apkUpdateUrl, dataKey);

				// When both updates are reported, the broadcast is left to the application branch
				// below, so only one is sent.
				if (result.applicationUpdated == false)
				{
					Intent serviceIntent = new Intent("android.intent.action.ggee.ticketloader.update.1249");
					service.sendBroadcast(serviceIntent);
				}
			}

			if (result.applicationUpdated == true)
			{
				DebugLog.info("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
				RuntimeUtils.saveSecurePref(service.appContext, updateFlagKey, "true", dataKey);
				Intent serviceIntent = new Intent("android.intent.action.ggee.ticketloader.update.1249");
				service.sendBroadcast(serviceIntent);
			}
			fetched = true;
		}
		catch (Exception e)
		{
			DebugLog.info("TicketLoaderUpdateCheckService update check failed: " + e);
		}

		String dateStr = "";
		try
		{
			Date date = new Date();
			// The yyyy/MM/dd pattern gives a zero-padded date string in the default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			dateStr = format.format(date.getTime());
		}
		catch (Exception e) {}

		if (fetched)
		{
			RuntimeUtils.saveSecurePref(service.appContext, updateDateKey, dateStr, dataKey);
		}

		DebugLog.info("TicketLoaderUpdateCheckService stopSelf");
		service.stopSelf();

		int pid = android.os.Process.myPid();
		// Ends this whole process right after stopSelf, including anything else running in it.
		android.os.Process.killProcess(pid);
	}
}
