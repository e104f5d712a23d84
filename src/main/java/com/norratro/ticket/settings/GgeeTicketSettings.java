/*
 * TicketSettings implementation that builds each ticket URL from the server address, a fixed path
 * under RuntimeConstants.apiRoot. It returns fixed values for the data directory, the store
 * package and the old cookie URL. getAddPostData builds the form data sent with ticket requests,
 * either from the stored session and account values or from a view intent's query.
 */
package com.norratro.ticket.settings;

import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.galsanix.vividruntime.launcher.RegionConfig;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.TicketStore;

public final class GgeeTicketSettings implements TicketSettings
{
	@Override
	public final String getServerAddress()
	{
		return RuntimeConstants.apiRoot + "app/gs/1.0.0/";
	}

	/**
	 * Parts are joined with '&' only when something is already present. For example, session "s1"
	 * plus a view link ?id=a@b&p=x gives "sessionId=s1&email=a%40b&password=x".
	 */
	@Override
	public final String getAddPostData(Intent intent, String app_token)
	{
		String ret = "";

		TicketStore store = new TicketStore(app_token);
		String sessionId = store.loadTicket("lsik", TicketStore.getKey(), true);
		if (sessionId.length() > 0)
			ret = "sessionId=" + sessionId;

		if (Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			Uri data = intent.getData();
			String param = data.getQuery();
			if (param != null)
			{
				String id = data.getQueryParameter("id");
				String password = data.getQueryParameter("p");

				if (id != null)
				{
					ret += ((ret.length() > 0) ? "&" : "" ) + "email=" + encodeValue(id);
				}
				if (password != null)
				{
					ret += ((ret.length() > 0) ? "&" : "" ) + "password=" + encodeValue(password);
				}
			}
		}
		else
		{
			// Without a view intent, the stored email and member code are used in place of link
			// parameters, each only when it is non-empty.
			String email = store.loadTicket("email", TicketStore.getKey(), true);
			String memberCode = store.loadTicket("member_code", TicketStore.getKey(), true);

			if (email.length() > 0)
			{
				ret += ((ret.length() > 0) ? "&" : "" ) + "email=" + email;
			}
			if (memberCode.length() > 0)
			{
				ret += ((ret.length() > 0) ? "&" : "" ) + "member_code=" + memberCode;
			}
		}

		return ret;
	}

	private static String encodeValue(String value)
	{
		try
		{
			// An encoding failure yields an empty value, so the key is still sent with nothing
			// after '='.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return "";
		}
	}

	@Override
	public final String getLoginUrl()
	{
		return TicketManager.getInstance().getServerAddress() + "view/ticket/signIn.html";
	}

	@Override
	public final String getAccountUrl()
	{
		return TicketManager.getInstance().getServerAddress() + "view/ticket/accountTop.html";
	}

	@Override
	public final String getGameDataUpdateUrl()
	{
		return TicketManager.getInstance().getServerAddress() + "api/ticket/application.getUpdateInfo";
	}

	@Override
	public final String getTicketDataDirectory()
	{
		return "gg";
	}

	@Override
	public final String getFindMoreGamePackage()
	{
		return "com.norratro.gamecenterglobal com.norratro.gamecenterglobal.GGeeGamecenter";
	}

	@Override
	public final String getFindMoreGameUrl()
	{
		return "http://portal.example/global/view/top/index.html";
	}

	@Override
	public final String[] getOldCookieUrls()
	{
		return new String[] { RegionConfig.getInstance().getOldMarket(2) + "app/gs/1.0.0/" };
	}
}
