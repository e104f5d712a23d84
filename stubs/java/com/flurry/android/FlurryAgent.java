// Stand-in for the Flurry analytics agent (FlurryAgent): onStartSession(Context,key) starts a session, onEndSession(Context) ends it.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static String session;

    public static void onStartSession(Context context, String apiKey) {
        session = apiKey;
    }

    public static void onEndSession(Context context) {
        session = null;
    }
}
