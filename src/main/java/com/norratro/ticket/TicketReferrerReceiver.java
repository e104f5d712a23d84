package com.norratro.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norratro.utils.common.Logger;
import com.norratro.utils.net.HttpConnection;

/**
 * Receiver for Referrer.
 *
 */
public class TicketReferrerReceiver extends BroadcastReceiver {
    String installAdUrl = "https://ads.appia.com/installAd.jsp?";

    // send referrer to server
    private void sendReferrer(Context context, String referrer) {
    	StringBuilder sb = new StringBuilder();

    	// followed by key-value pairs
    	sb.append("packageName").append("=").append(context.getPackageName());
    	// followed by key-value pairs
    	sb.append("&").append("androidId").append("=").append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    	// followed by key-value pairs
    	sb.append("&").append("referrer").append("=").append(referrer);

    	// Simple check of appia prefix
    	String ref = referrer.toLowerCase();
    	if (!ref.startsWith("appia")) {
    		String message = referrer + " is not appia referrer.";
    		return;
    	}

    	String url = installAdUrl + sb.toString();

    	// Build Http
    	HttpConnection conn = new HttpConnection();
		conn.open(url, 2, 0);
		conn.connect();
		int res = conn.getResponseCode();
		if ((res / 100) != 2) {
			String message = "Http connection failed:" + res;
    	} else {
    		String result = "";
    		try {
    			// Read all response
    			while (conn.available() > 0) {
    				result += new String(conn.getData(), "UTF-8");
    				conn.readNext();
    			}
    			Logger.debug("response:" + result);
    		} catch (Exception e) {
    			Logger.error("http error:" + e.toString());
    		} finally {
    			// Close http connection
    			conn.close();
    		}
    	}
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getExtras().getString("referrer");
		String message = "onReceive: referrer[" + referrer + "]";
		try {
			if (referrer != "") {
				sendReferrer(context, referrer);
			}
		} catch (Exception e) {
			Logger.debug("sendReferrer failed. ref=" + referrer + " e=" + e);
		}
	}
}
