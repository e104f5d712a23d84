// Stand-in for Flurry AppCircle (obfuscated): the offer catalogue. It holds no offers unless a test adds some to
// `offers`; user cookies are kept in `cookies`, and accepting an offer records it, with the cookies sent, in `accepted`.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class af {
    public static final List<ad> offers = new ArrayList<>();
    public static final Map<String, String> cookies = new LinkedHashMap<>();
    public static final Map<Long, Map<String, String>> accepted = new LinkedHashMap<>();

    public static boolean a() {
        return !offers.isEmpty();
    }

    public static List<ad> a(String hook) {
        return new ArrayList<>(offers);
    }

    public static void b() {
        cookies.clear();
    }

    public static void a(String key, String value) {
        cookies.put(key, value);
    }

    public static void a(Context context, long offerId) {
        accepted.put(offerId, new LinkedHashMap<>(cookies));
    }
}
