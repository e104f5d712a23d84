// Stand-in for the SponsorPay publisher SDK (obfuscated): a feed fetch error (code, type, message).
package com.a.a.a.a;

public final class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    public int d() {
        return -1;
    }

    public String e() {
        return "ERROR";
    }

    public String f() {
        return message;
    }
}
