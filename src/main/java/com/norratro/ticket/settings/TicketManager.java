/*
 * Process-wide singleton that forwards each lookup to a fixed GgeeTicketSettings instance. Each
 * forwarding method logs its value and turns any exception into an empty string, or into null for
 * the old cookie URL array. The static flag methods read no settings and return constants.
 */
package com.norratro.ticket.settings;

import android.content.Intent;

import com.galsanix.vividruntime.launcher.DebugLog;

public final class TicketManager
{
	private TicketSettings settings = null;
	/**
	 * Created during class initialization, so the constructor's logging and settings creation
	 * happen on first use of the class.
	 */
	private static TicketManager instance = new TicketManager();

	private TicketManager()
	{
		DebugLog.info("set service:" + 2);

		settings = new GgeeTicketSettings();
	}

	public static TicketManager getInstance()
	{
		return instance;
	}

	/**
	 * Returns the session and account fields as one form string, or an empty string on any
	 * failure, such as a null intent.
	 */
	public final String getAddPostData(Intent intent, String app_token)
	{
		String ret = "";

		try
		{
			ret = settings.getAddPostData(intent, app_token);
			DebugLog.debug("getTicketAddPostData");
		}
		catch (Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getServerAddress()
	{
		String ret = "";

		try
		{
			ret = settings.getServerAddress();
			DebugLog.debug("getServerAddress:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getLoginUrl()
	{
		String ret = "";

		try
		{
			ret = settings.getLoginUrl();
			DebugLog.debug("getLoginUrl:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getAccountUrl()
	{
		String ret = "";

		try
		{
			ret = settings.getAccountUrl();
			DebugLog.debug("getAccountUrl:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getGameDataUpdateUrl()
	{
		String ret = "";

		try
		{
			ret = settings.getGameDataUpdateUrl();
			DebugLog.debug("getGameDataUpdateUrl:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}
	/**
	 * This empty fallback also flows into getRuntimeAppsDir in the dialog helpers.
	 */
	public final String getTicketDataDirectory()
	{
		String ret = "";

		try
		{
			ret = settings.getTicketDataDirectory();
			DebugLog.debug("getTicketDataDirectory:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getFindMoreGamePackage()
	{
		String ret = "";

		try
		{
			ret = settings.getFindMoreGamePackage();
			DebugLog.debug("getFindMoreGamePackage:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String getFindMoreGameUrl()
	{
		String ret = "";

		try
		{
			ret = settings.getFindMoreGameUrl();
			DebugLog.debug("getFindMoreGameUrl:" + ret);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = "";
		}

		return ret;
	}

	public final String[] getOldCookieUrls()
	{
		String[] ret = null;

		try
		{
			// Callers must handle null, which is returned when the settings call or the logging
			// throws.
			ret = settings.getOldCookieUrls();

			for (String o:ret)
			{
				DebugLog.debug("getOldCookieUrl:" + o);
			}
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
			ret = null;
		}

		return ret;
	}

	/**
	 * Returns true unless the log call throws, because the flag is set only after logging.
	 * isFinishRpkSizeOver and isCancelRpkDownload follow the same pattern.
	 */
	public static boolean isRoTrial()
	{
		boolean flag = false;

		try
		{
			DebugLog.debug("getIsRoTrial:" + true);
			flag = true;
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
		}

		return flag;
	}

	public static boolean isFinishRpkSizeOver()
	{
		boolean flag = false;

		try
		{
			DebugLog.debug("getIsFinishRPKSizeOver:" + true);
			flag = true;
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
		}

		return flag;

	}

	/**
	 * Returns false; the try only wraps the log call. fetchUpdateInfo calls it and ignores the
	 * result.
	 */
	public static boolean isApkUpdateCheck()
	{
		boolean flag = false;

		try
		{
			DebugLog.debug("getIsApkUpdateCheck:" + flag);
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
		}

		return flag;
	}

	public static boolean isCancelRpkDownload()
	{
		boolean flag = false;

		try
		{
			DebugLog.debug("getIsCancelRPKDownload:" + true);
			flag = true;
		}
		catch(Exception e)
		{
			DebugLog.error(e.toString());
		}

		return flag;
	}
}
