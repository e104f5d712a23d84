// Stand-in for Flurry AppCircle (obfuscated): an offer's image; a() is its encoded bytes.
package com.flurry.android;

public final class a {
    private final byte[] data;

    public a(byte[] data) {
        this.data = data;
    }

    public byte[] a() {
        return data;
    }
}
