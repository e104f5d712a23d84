/*
 * A single shared instance whose ticketType selects store-specific values: download and
 * store-prefix URLs, an extra default query, and whether a foreground service is used. ticketType
 * starts at 2, and no method here changes it. getTicketLoaderPackageBase is static and does not
 * depend on ticketType.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;

public final class TicketLoaderConfig {
	
	private static TicketLoaderConfig instance = new TicketLoaderConfig();

	private int ticketType = 2;
	
	private TicketLoaderConfig() {
	}
	
	public static TicketLoaderConfig getInstance() {
		return instance;
	}

	public static String getTicketLoaderPackageBase(Context context) {
		String packageName = context.getPackageName();
		try {
			// keep the package name up to and including the last '_'
			int lastIndexOf = packageName.lastIndexOf('_');
			// For a name like com.x.app_12 the result is com.x.app_, and a name with no underscore
			// is returned whole.
			if (lastIndexOf != -1) {
				lastIndexOf++;
				packageName = packageName.substring(0, lastIndexOf);
			}
		} catch (Exception e) {
			DebugLog.error("getTicketLoaderPackageBase e:" + e.toString());
		}
		DebugLog.debug("getTicketLoaderPackageBase:" + packageName);
		return packageName;
	}

	public final String getDownloadUrl(Context context, String gameId) {
		String url = "";
		// With the default type 2 this returns the store details page for this package name. Types
		// 0, 4 and 5 build the URL from gameId instead, and any other type returns an empty
		// string.
		switch (ticketType) {
		case 0:
			url = "http://partner-games.example/app/" + gameId + "/";
			break;
		case 1:			// AndroidMarket と同じ
		case 2:			// AndroidMarket
			url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
			break;
		case 3:			// Amazon
			url = "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
			break;
		case 4:
			url = "http://portal.example/gamebox/app/" + gameId + "/";
			break;
		case 5:
			url = "http://portal.example/gamehub/index.html?id=" + gameId;
			break;
		}
		return url;
	}

	public final int getTicketType()
    {
		int type = ticketType;
		// Only 10001 is remapped, to 1. Every other value, including the default 2, is returned
		// unchanged.
		switch (ticketType) {
		case 10001:		// AndroidMarket と同じ
			type = 1;
			break;
		}
    	return type;
    }

	/**
	 * 初期設定で追加するQueryを取得する.
	 */
	public final String getAddDefaultQuery() {
		String query = "";
		// Types 2 and 3 add ticket_type=am, type 5 adds its own ticket_type value, and every other
		// type adds an empty query.
		switch (ticketType) {
		case 2:
		case 3:
			query = "ticket_type=am";
			break;
		case 5:
			query = "ticket_type=samsung";
			break;
		}
		DebugLog.debug("getAddDefaultQuery:" + query);
		
		return query;
	}
	
	
	public final boolean getEnableForegroundService() {
		boolean ret = true;
		// Only type 5 turns the foreground service off, so with the default 2 this returns true.
		switch(ticketType){
		case 5:
			ret = false;
			break;
		}

		DebugLog.debug("getEnableForegroundService:" + ret);
		
		return ret;
	}
	
	/**
	 * パッケージ情報を取得するためのURI接頭語を取得する
	 * パッケージ名を "com.example.target" とすると
	 * return URI + パッケージ名 => "market://details?id=com.example.target"
	 * @return パッケージ情報を取得するためのURI接頭語
	 */
	public final String getStorePrefix() {
		String prefix = "market://details?id=";
		// Types 3 and 5 switch to web URL prefixes. Every other type, including the default 2,
		// keeps the market: scheme described above.
		switch (ticketType) {
		case 3:
			prefix = "http://www.amazon.com/gp/mas/dl/android?p=";
			break;
		case 5:
			prefix = "http://portal.example/gamehub/index.html?id=";
			break;
		}
		return prefix;
	}	
}
