// Stand-in for the SponsorPay publisher SDK (obfuscated): an offer as the feed lists it.
package com.a.a.a.a.a;

public final class d extends g {
    public d(String title, String description, String payout) {
        super(title, description, payout);
    }
}
