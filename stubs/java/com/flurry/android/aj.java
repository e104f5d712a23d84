// Stand-in for Flurry AppCircle (obfuscated): an offer event; a() is its type.
package com.flurry.android;

public final class aj {
    private final int type;

    public aj(int type) {
        this.type = type;
    }

    public int a() {
        return type;
    }
}
