/*
 * Stand-in for the Google Analytics for Android SDK (libGoogleAnalytics, obfuscated member names as the app calls them):
 * a(account, context) starts a session, setCustomVar sets a variable, a(page) queues a page view, b() dispatches
 * (drops) the queue, d() stops the session. It sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();
    private String account;
    private final String[] customVars = new String[6];
    /** Page views queued since the last dispatch. */
    public final List<String> pending = new ArrayList<String>();

    public static GoogleAnalyticsTracker getInstance() { return instance; }

    public void a(String account, Context context) { this.account = account; }

    public boolean setCustomVar(int index, String name, String value) {
        if (index < 1 || index >= customVars.length) return false;
        customVars[index] = name + "=" + value;
        return true;
    }

    public void a(String page) { if (account != null) pending.add(page); }

    public boolean b() { pending.clear(); return account != null; }

    public void d() { account = null; }
}
