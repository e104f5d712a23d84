/*
 * Stand-in for the Google Play Licensing library's LicenseChecker and the Play licence server behind it
 * (neither can be had here). Like a server that finds no licence for this app, it always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, StrictPolicy policy, String publicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(StrictPolicy.NOT_LICENSED);
    }
}
