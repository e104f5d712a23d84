// Stand-in for the SponsorPay publisher SDK (obfuscated): a(ctx,device,app,secret) sets it up; a(listener) fetches
// the offer feed: `offers` (empty unless a test adds some), or an error when it was not set up with an app id.
package com.a.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class f {
    public static final List<d> offers = new ArrayList<>();
    private static String appId;

    public static void a(Context context, String deviceId, String app, String secret) {
        appId = app;
    }

    public static void a(a listener) {
        if (appId == null || appId.isEmpty()) listener.a(new com.a.a.a.a.b("no app id"));
        else listener.a(new b(new ArrayList<>(offers)));
    }
}
