package com.norratro.ticket.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/** Registration bookkeeping of the push notifications: whether this package holds a C2DM registration. */
final class C2DMManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("c2dm", Context.MODE_PRIVATE);
    }

    static boolean isEnabled(Context context) {
        return prefs(context).getBoolean("registered", false);
    }

    static void handleRegistered(Context context) {
        prefs(context).edit().putBoolean("registered", true).commit();
    }

    static void handleUnregistered(Context context) {
        prefs(context).edit().putBoolean("registered", false).commit();
    }

    /** Asks the C2DM service for a registration of this package; it answers with a REGISTRATION broadcast. */
    static void register(Context context) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        try {
            context.startService(intent);
        } catch (Exception e) {
        }
    }
}
