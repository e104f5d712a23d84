/* Stand-in for the Google Play Licensing library's StrictPolicy (not on Maven Central). */
package com.google.android.vending.licensing;

public class StrictPolicy {
    /** The licence server's answer for an unlicensed app. */
    public static final int NOT_LICENSED = 0x0231;
}
