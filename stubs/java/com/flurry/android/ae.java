// Stand-in for Flurry AppCircle (obfuscated): the listener of offer events.
package com.flurry.android;

public interface ae {
    void a(aj event);
}
