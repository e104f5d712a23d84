package com.norratro.ticket.settings;

import android.content.Intent;

/** Server addresses and values of one kind of ticket app (see TicketManager). */
public interface TicketSettings {
	String getServerAddress();

	String getAddPostData(Intent intent, String app_token);

	String getLoginUrl();

	String getAccountUrl();

	String getGameDataUpdateUrl();

	String getTicketDataDirectory();

	String getFindMoreGamePackage();

	String getFindMoreGameUrl();

	String[] getOldCookieUrls();
}
