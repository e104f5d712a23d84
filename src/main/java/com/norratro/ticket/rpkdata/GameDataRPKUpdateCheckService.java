/*
 * Started service that reads an app id and several preference key names from its start intent,
 * then runs UpdateCheckTask on a new thread. The task calls back into fetchUpdateInfo, which posts
 * the app id, installed version code and device id to the game data update URL and turns the JSON
 * reply into an UpdateCheckResult. appContext is set before that thread starts, and
 * fetchUpdateInfo relies on it.
 */
package com.norratro.ticket.rpkdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.settings.TicketManager;

import org.json.JSONObject;

/**
 * @brief update check service
 *
 *
 */
public class GameDataRPKUpdateCheckService extends Service
{
	/**
	 * Shared with UpdateCheckTask, which also uses it to save preferences.
	 */
	Context appContext = null;

	@Override
	public IBinder onBind(Intent intent)
	{
		DebugLog.info("TicketLoaderUpdateCheckService onBind");
		return null;
	}

	@Override
	public void onCreate()
	{
		DebugLog.info("TicketLoaderUpdateCheckService onCreate");
	}

	@Override
	public void onDestroy()
	{
		DebugLog.info("TicketLoaderUpdateCheckService onDestroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			DebugLog.info("TicketLoaderUpdateCheckService onStartCommand flags:" + flags + " startId:" + startId);

			RuntimeUtils.initQueryParams(getApplicationContext());

			appContext = getApplicationContext();

			String app_token = intent.getStringExtra("appid");
			String data_key = intent.getStringExtra("data_key");
			String key_update_flg = intent.getStringExtra("key_update_flg");
			String key_apk_update_url = intent.getStringExtra("key_apk_update_url");
			String key_update_date = intent.getStringExtra("key_update_date");

			{
				// The check runs off the calling thread. When it finishes, the task stops this
				// service and ends the process.
				new Thread(new UpdateCheckTask(this, app_token,
						key_apk_update_url, data_key, key_update_flg, key_update_date)).start();
			}

		}
		catch (Exception e)
		{
		}

		// START_STICKY lets the system recreate the service after it is killed. A recreated start
		// may bring a null intent, which fails inside the try and starts no check.
		return START_STICKY;
	}

	/**
	 * fetch update information
	 * @param app_token [IN] : app token
	 * @return result of update check
	 */
	final UpdateCheckResult fetchUpdateInfo(String app_token)
	{
		UpdateCheckResult result = new UpdateCheckResult(this);
		try
		{
			Context context = appContext;
			String url = TicketManager.getInstance().getGameDataUpdateUrl();

			AppInfo info = AppRegistry.getAppInfo(context,
					app_token);

			MyHttp http = new MyHttp(0);
			http.setUserPtr(-1);
			http.setContext(context);
			http.setExpiredCookie(false);
			http.init(url, 0, 2, 0);

			http.SetPostKey("applicationId");
			http.SetPostValue(app_token);
			http.SetPostKey("versionCode");
			http.SetPostValue(info.versionCode);
			http.SetPostKey("imei");
			http.SetPostValue(RuntimeUtils.getDeviceId(context));

			TicketManager.isApkUpdateCheck();

			http.connectRun();

			int response = http.getResponseCode();
			// Integer division keeps only the status class, so 200 or 204 give 2. Only 2xx replies
			// are parsed; anything else returns null.
			int code = response / 100;

			if (code == 2)
			{
				byte[] body = http.getBody();

				String jsondata = new String(body, "UTF-8");
				DebugLog.info("jsondata:" + jsondata);

				JSONObject jobj = new JSONObject(jsondata);
				String stat = jobj.getString("stat");
				DebugLog.info("stat:" + stat);
				if (stat.equals("ok"))
				{
					// Each block is read separately, so a missing "apk" or "application" object
					// leaves only its own flag false.
					try
					{
						String apk_updated = jobj.getJSONObject("apk").getString("updated");
						String apk_url = jobj.getJSONObject("apk").getString("updateUrl");

						DebugLog.info("apk_updated:" + apk_updated);
						DebugLog.info("apk_url:" + apk_url);

						if (apk_updated.equals("true"))
						{
							result.apkUpdated = true;
							result.apkUpdateUrl = apk_url;
						}
					}
					catch (Exception e) {}

					try
					{
						String available = jobj.getJSONObject("application").getString("updated");
						DebugLog.info("available:" + available);

						if (available.equals("true"))
						{
							result.applicationUpdated = true;
						}
					}
					catch (Exception e) {}
				}
			}
			else
			{
				// Null marks a failed check, as opposed to a reply that reports no updates.
				return null;
			}
		}
		catch (Exception e)
		{
			DebugLog.error("isUpdate e:" + e.toString());
			return null;
		}
		return result;
	}

}
