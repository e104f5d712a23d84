/*
 * Static helpers for the ticket screens: they build the data directory path, show modal message
 * and yes/no dialogs, offer a home-screen shortcut once, check storage state, test for a stored
 * session key and fill a locale placeholder in URLs. Callers off the UI thread go through
 * postDialog, which hands a ShowDialogTask to a Handler.
 */
package com.norratro.ticket.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

import java.util.Locale;

/**
 * @brief dialog
 *
 */
public final class TicketDialogs
{

	/**
	 * Joins the external storage root, a fixed RuntimeApps folder and the settings' data
	 * directory, giving "<root>/RuntimeApps/gg" with the current settings.
	 */
	public static String getRuntimeAppsDir()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() +
				"/RuntimeApps/" +
				TicketManager.getInstance().getTicketDataDirectory();
	}
	/**
	 * @brief show dialog box to finish activity when OK button clicked.
	 * @param activity [IN] : activity
	 * @param context [IN] : context
	 * @param msg [IN] : dialog box message
	 * @param finishActivity [IN] : flag to finish activity or not
	 */
	public static void showMessageDialog(Activity activity, Context context, String msg, boolean finishActivity, Intent intent)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		RuntimeUtils.attachBackKeyListener(builder);
		builder.setMessage(msg);
		String okButtonString = context.getString(R.string.MainFinish_OKButton);
		// When the dialog does not finish the activity, the button shows a literal "OK" instead of
		// the resource string.
		builder.setPositiveButton(finishActivity ? okButtonString : "OK", new StartActivityListener(intent, activity, finishActivity));

		AlertDialog dlg = builder.create();
		dlg.setCancelable(false);
		dlg.show();
	}

	public static void createShortcutIfNeeded(Context context, Handler handler)
	{
		//                ショートカットを作る機能

		String data = RuntimeUtils.loadSecurePref(context, "make_shortcut", "CHANGE_ME_KEY_16");

		// An empty stored value means the prompt was never shown. The marker is saved before
		// posting, so the offer appears only once, even if the user declines.
		if (data.length() == 0)
		{
			RuntimeUtils.saveSecurePref(context, "make_shortcut", "1", "CHANGE_ME_KEY_16");

			int msg = R.string.ticket_rpk_shortcut_confirm;

			postDialog(handler, context, msg,  new ShortcutCreateListener(context));
		}
	}

	public static void postDialog(Handler handler, Context context, int msg, DialogInterface.OnClickListener listener)
	{
		handler.post(new ShowDialogTask(context, msg, listener));
	}

	public static boolean checkSdCardMounted(Activity parent, Context context)
	{
		boolean flag = false;

		String sd_status = Environment.getExternalStorageState();

		if (sd_status.equals(Environment.MEDIA_MOUNTED))
		{
			flag = true;
		}
		else
		{
			String msg = "";
			if (sd_status.equals(Environment.MEDIA_SHARED))
			{
				msg = context.getString(R.string.Main_sdcard_busy_dlg_msg);
			}
			else
			{
				msg = context.getString(R.string.Main_no_sdcard_dlg_msg);
			}
			// Passes a null intent with finish set, so OK just closes the activity. The method
			// returns false at once, before the user answers.
			showMessageDialog(parent, context, msg, true, null);
		}
		return flag;
	}

	public static boolean isLoggedIn(Context context, String app_token)
	{
		boolean flag = false;

		try
		{
			DebugLog.info("isLogin");
			try
			{
				CookieUtils.initCookieSync(context);
				String ticket = CookieUtils.getSessionKey(context, app_token, true, true);
				if (ticket.length() > 0)
					flag = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch (Exception e)
		{
			DebugLog.error("isLogin error:" + e.toString());
		}

		return flag;
	}


	public static String replaceLocale(Context context, String url)
	{
		String func = url;

		if (func.indexOf("%locale%") != -1)
		{
			Locale locale = context.getResources().getConfiguration().locale;
			String temp = locale.toString();
			// Uses a substring test on the locale text, so "ja_JP" gives "ja" and every other
			// locale gives "en". For example, ".../%locale%/top" under en_US becomes ".../en/top".
			if (temp.indexOf("ja") != -1)
			{
				func = func.replaceAll("%locale%", "ja");
			}
			else
			{
				func = func.replaceAll("%locale%", "en");
			}
		}

		return func;
	}
}
