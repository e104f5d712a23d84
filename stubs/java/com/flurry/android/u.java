// Stand-in for the Flurry analytics agent (obfuscated FlurryAgent): a(Context,key) starts a session, a(Context) ends it.
package com.flurry.android;

import android.content.Context;

public final class u {
    public static String session;

    public static void a(Context context, String apiKey) {
        session = apiKey;
    }

    public static void a(Context context) {
        session = null;
    }
}
