/*
 * Static helpers used when an offer is accepted. getSessionId reads the session cookie for the
 * activity's cookie URL, takes the value after '=', encrypts it with AES and returns it
 * Base64-encoded. hmacSha1 signs a string with HMAC-SHA1 and returns it as lowercase hex. Both
 * return an empty string instead of throwing when an exception occurs.
 */
package com.norratro.adwall;

import android.content.Context;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.Base64Encoder;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.CookieUtils;

import java.net.URLDecoder;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final public class AdWallSecurity {
    static public String getSessionId(Context context) {
        String ret = "";
        try {
            String cookie = CookieUtils.getSessionKey(context, AdWallActivity.getCookieUrl(), true, true);
            cookie = URLDecoder.decode(cookie);
            // Only the piece between the first and second '=' is used, so "k=v" gives "v"; a
            // cookie with no '=' throws on index 1, and the result is an empty string.
            String[] splitedCookie = cookie.split("=");

            Base64Encoder encoder = new Base64Encoder();
            ret = encoder.encode(RuntimeUtils.encryptAes(splitedCookie[1].getBytes(),
                    "AES_KEY_16_BYTES".getBytes()));
            return ret;
        } catch (Exception e) {
            DebugLog.error("Failed to get session id.");
            return ret;
        }
    }

    static public String hmacSha1(String value, String key) {
        String ret = "";
        try {
            KeyGenerator.getInstance("HmacSHA1");

            // Get an hmac_sha1 key from the raw key bytes
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");

            // Get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            // Compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(value.getBytes());

            ret = new String(toHex(rawHmac));

            return ret;
        } catch (Exception e) {
            DebugLog.error("Failed to hash string.");
            return ret;
        }
    }

    static private String toHex(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Bytes below 0x10 get a leading zero so each byte becomes exactly two hex digits, for
            // example 0x0a becomes "0a" rather than "a", and a 20-byte HMAC-SHA1 gives 40
            // characters.
            if ((buf[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(buf[i] & 0xff, 16));
        }
        return sb.toString();
    }
}
