package com.galsanix.vividruntime.utils;

import android.util.Base64;

/** Counterpart of Base64Decoder: standard Base64 with "=" padding, on one line. */
public final class Base64Encoder {

    public final String encode(final byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
