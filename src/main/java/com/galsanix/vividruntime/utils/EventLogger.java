/*
 * Sends page views to Google Analytics through the GoogleAnalyticsTracker singleton and tags each
 * one with a hashed user id and a login flag. startTracking must run first: it fills the static
 * uid and pagePrefix fields and starts the tracker. trackPage builds a path from those fields.
 * stopTracking sends any queued hits and stops the tracker. Tracker errors are swallowed.
 */
package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.zip.CRC32;

public final class EventLogger {
    private static String pagePrefix = "";
    private static String uid = "";
    private static boolean loggedIn = false;

    public static void stopTracking() {
        try {
            GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
            tracker.dispatch();
            tracker.stop();
        } catch (Throwable it) {
        	it.toString();
        }
    }

    public static void startTracking(Context context, String str) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String imsi;
        imsi = RuntimeUtils.getImsi(telephonyManager);
        // The user id is a CRC32 hash of the subscriber id
        CRC32 crc32 = new CRC32();
        crc32.reset();
        crc32.update(imsi.getBytes());
        // The hex form has no leading zeros, so a CRC of 0x0000abcd gives "abcd".
        uid = Long.toHexString(crc32.getValue());
        pagePrefix = str;
        try {
            GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
            tracker.start("UA-XXXXXXXX-X", context);
            tracker.dispatch();
        } catch (Throwable it) {
        	it.toString();
        }
    }

    /**
     * With pagePrefix "shop", page "top" gives "/shop/top" and a null page gives "/shop/". Before
     * startTracking the prefix is "", so "top" gives "//top".
     */
    public static void trackPage(String str) {
    	new StringBuilder("TrackingUtil.track() " + str).toString();
        String path = "";
        if (pagePrefix != null) {
        	path = "/" + pagePrefix;
        }
        if (str != null) {
        	path = path + "/" + str;
        } else {
        	path = path + "/";
        }
        try {
            GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
            // Custom variable slots 1 and 2 are set again before every page view, so each hit
            // carries the user id and the login flag.
            tracker.setCustomVar(1, "UID", uid);
            String loginKey = "LOGIN";
            String loginValue;
            if (loggedIn) {
                loginValue = "YES";
            } else {
                loginValue = "NO";
            }
            tracker.setCustomVar(2, loginKey, loginValue);
            tracker.trackPageView(path);
        } catch (Throwable it) {
        	it.toString();
        }
    }
}
