// Stand-in for the SponsorPay publisher SDK (obfuscated): a fetched offer feed; g() is its offers.
package com.a.a.a.a.a;

import java.util.List;

public final class b {
    private final List<d> offers;

    public b(List<d> offers) {
        this.offers = offers;
    }

    public List<d> g() {
        return offers;
    }
}
