// Stand-in for the PayPal device token library (obfuscated): a(ctx,appId,callback) sets it up and asks for the device
// reference token; it has none (answers e.a()) unless a test sets `token`. b(lang) sets the language, which it does not use.
package com.b.a.a;

import android.content.Context;

public final class b {
    private static b instance;
    public static String token;

    public static b a(Context context, String appId, e callback) {
        instance = new b();
        if (token == null) callback.a(); else callback.a(token);
        return instance;
    }

    public static b a() {
        return instance;
    }

    public void b(String lang) {
    }
}
