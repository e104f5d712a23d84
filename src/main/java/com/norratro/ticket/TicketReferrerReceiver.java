/*
 * Forwards an install referrer to an ad server. onReceive takes the "referrer" extra and hands it
 * to a background thread. There, sendReferrer builds a query from the package name, Android ID and
 * referrer, and drops any referrer without the expected prefix. It then sends the request through
 * MyHttp and logs the reply body, which it reads chunk by chunk.
 */
package com.norratro.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.extension.MyHttp;

/**
 * Receiver for Referrer.
 *
 */
public class TicketReferrerReceiver extends BroadcastReceiver {
    /**
     * The property value is joined to "installAd.jsp?" with no separator, so a configured server
     * must end in a slash, as the default does.
     */
    String installAdUrl = System.getProperty("vividruntime.server", "https://ads.appia.com/") + "installAd.jsp?";

    // send referrer to server
    private void sendReferrer(Context context, String referrer) {
    	// The query is built before the prefix check, so it is thrown away unused when that check
    	// fails.
    	StringBuilder sb = new StringBuilder();

    	// followed by key-value pairs
    	sb.append("packageName").append("=").append(context.getPackageName());
    	// followed by key-value pairs
    	sb.append("&").append("androidId").append("=").append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    	// followed by key-value pairs
    	sb.append("&").append("referrer").append("=").append(referrer);

    	// Simple check of appia prefix
    	String ref = referrer.toLowerCase();
    	// Lower-casing first makes the prefix match case-insensitive. A referrer that does not
    	// match ends the method before any request is sent.
    	if (!ref.startsWith("appia")) {
    		String message = referrer + " is not appia referrer.";
    		return;
    	}

    	String url = installAdUrl + sb.toString();

    	// Build Http
    	MyHttp conn = new MyHttp(0);
    	conn.setContext(context);
		conn.init(url, 0, 2, 0);
		conn.connectRun();
		int res = conn.getResponseCode();
		// Integer division keeps only the status class. 200 and 204 give 2 and the body is read,
		// while 302 gives 3 and 404 gives 4, and both close the connection unread.
		if ((res / 100) != 2) {
			String message = "Http connection failed:" + res;
			conn.destroy();
    	} else {
    		String result = "";
    		try {
    			// Read all response
    			while (conn.getBodyDataSize() > 0) {
    				// Each pass decodes the current buffer and then asks for the next one. The
    				// loop ends when the reported size drops to zero.
    				result += new String(conn.getBodyLocal(), "UTF-8");
    				conn.getNextBody();
    			}
    			DebugLog.debug("response:" + result);
    		} catch (Exception e) {
    			DebugLog.error("http error:" + e.toString());
    		} finally {
    			// Close http connection
    			conn.destroy();
    		}
    	}
    }

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Without extras there is no referrer to read, so the broadcast is ignored.
		if (intent.getExtras() == null) return;
		final String referrer = intent.getExtras().getString("referrer");
		String message = "onReceive: referrer[" + referrer + "]";
		// The network request runs on a new thread instead of the receiver's calling thread. Any
		// exception thrown there is logged, not propagated.
		new Thread() { public void run() {
		try {
			// Null and empty referrers are filtered inside the worker, so a thread is still
			// started for them.
			if (referrer != null && referrer.length() > 0) {
				sendReferrer(context, referrer);
			}
		} catch (Exception e) {
			DebugLog.debug("sendReferrer failed. ref=" + referrer + " e=" + e);
		}
		} }.start();
	}
}
