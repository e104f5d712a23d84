/*
 * Waits three seconds, builds a query listing each installed app as id_versionCode and fetches it
 * with MyHttp. When the JSON reply has stat "ok" and a non-zero updateTotal, it posts an
 * RpkUpdateToast to the launcher's handler. The sleep and the request both block the thread that
 * runs it.
 */
package com.galsanix.vividruntime.launcher;

import com.galsanix.vividruntime.launcher.extension.MyHttp;

import org.json.JSONObject;

final class RpkUpdateCheckTask
  implements Runnable
{
  final Launcher launcher;

  RpkUpdateCheckTask(Launcher launcher)
  {
    this.launcher = launcher;
  }

  public final void run()
  {
	  // Every failure (network, JSON, a non-numeric total) is swallowed, so the only visible
	  // result is that no toast appears.
	  try {
	        Thread.sleep(3000L);
	        String requestUrl = RuntimeConstants.updateTotalUrl;
	        int i = AppRegistry.getAppCount(launcher.getApplicationContext());
	        // For two apps a and b with versions 3 and 5, the URL becomes
	        // updateTotalUrl?installed=a_3,b_5. With no apps, the bare base URL is requested.
	        for (int k = 0; k < i; k++)
	        {
	          if (k == 0)
	            requestUrl = requestUrl + "?installed=";
	          AppInfo appInfo = AppRegistry
	            .getAppInfoAt(launcher.getApplicationContext(), k);
	          requestUrl = requestUrl + appInfo.id + "_" + appInfo.versionCode;
	          if (k + 1 != i)
	            requestUrl = requestUrl + ",";
	        }
	        String url = requestUrl;
	        String s = "******* checkRPKVersion url:" + url;
	        MyHttp http = new MyHttp(0);
	        http.setUserPtr(-1);
	        http.setContext(launcher.getApplicationContext());
	        http.init(url, 0, 0, 0);
	        http.connectRun();
	        // Any 2xx status passes, because integer division maps, for example, 204 to 2.
	        if (http.getResponseCode() / 100 == 2)
	        {
	          String body = new String(http.getBody(), "UTF-8");
	          s = "***** jsondata:" + body;
	          JSONObject json = new JSONObject(body);
	          String stat = json.getString("stat");
	          String total = json.getString("updateTotal");
	          s = "***** stat:" + stat;
	          s = "***** total:" + total;
	          if (stat.equals("ok"))
	            if (Integer.parseInt(total) != 0)
	            {
	            	launcher.handler.post(new RpkUpdateToast(this));
	            }
	        }
	      }
	      catch (Exception e)
	      {
	      }
  }
}
