// Stand-in for Google Analytics for Android v1 (GoogleAnalyticsTracker): start(account,ctx) starts a session,
// trackPageView(page) queues a page view with the custom vars, dispatch() moves the queue into `sent`, stop() stops.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    public final List<String> sent = new ArrayList<>();
    private final List<String> queued = new ArrayList<>();
    private final Map<Integer, String> vars = new TreeMap<>();
    private String account;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void start(String accountId, Context context) {
        account = accountId;
    }

    public void setCustomVar(int slot, String name, String value) {
        vars.put(slot, name + "=" + value);
    }

    public void trackPageView(String page) {
        if (account != null) queued.add(page + " " + vars.values());
    }

    public void dispatch() {
        sent.addAll(queued);
        queued.clear();
    }

    public void stop() {
        account = null;
    }
}
