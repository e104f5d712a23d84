/*
 * Reads, copies and stores the session cookie entry named ryoma_app_store_session_key through the
 * WebView CookieManager. getUrlCookie pulls that entry out of a URL's cookie header, and the other
 * methods build on it. getSessionKey returns either that entry or the whole header; in shared
 * mode, if no session entry is found, it pushes the value saved under "local_lsik" through
 * setKeyCookie and reads once more. setSharedKey saves an entry into secure prefs, while copyKey
 * and setKeyCookie write an entry to a URL with "; Secure" appended, but only when it differs from
 * what the URL already holds. Errors are caught, and each method returns whatever it had gathered,
 * which defaults to "".
 */
package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public final class CookieUtils {
    /**
     * With keyOnly true the result is only the "name=value" session entry with spaces removed;
     * otherwise it is the full cookie header. The result is never null: a missing header becomes
     * "", and so does an exception thrown before any read.
     */
    public static String getSessionKey(Context context, String url, boolean keyOnly, boolean isShared) {
        String cookie = "";
        try {
            new StringBuilder("getKey url:").append(url).append(" keyonly:").append(keyOnly).append(" isShared:").append(isShared).toString();
            if (keyOnly) {
                cookie = getUrlCookie(url);
            } else {
                cookie = CookieManager.getInstance().getCookie(url);
            }
            if (cookie == null) {
                cookie = "";
            }
            if (isShared && cookie.indexOf("ryoma_app_store_session_key") == -1) {
                // No session cookie yet: restore the locally stored shared key and read again once
                String loadSecurePref = RuntimeUtils.loadSecurePref(context, "local_lsik", "REPLACE_WITH_KEY");
                // If loadSecurePref returns null, the length() call throws, and the catch returns
                // the cookie read above.
                if (loadSecurePref.length() != 0) {
                    setKeyCookie(url, loadSecurePref);
                }
                // The recursive call passes isShared false, so this retry happens at most once. It
                // reads again after setKeyCookie may have written the restored entry; if nothing
                // was stored, it simply returns the same result as the first read.
                cookie = getSessionKey(context, url, keyOnly, false);
                new StringBuilder("get retry ret:").append(cookie).toString();
            }
        } catch (Exception e) {
            new StringBuilder("============= getKey error :").append(e.toString()).toString();
        }
        return cookie;
    }

    /**
     * Example: the header "a=1; ryoma_app_store_session_key=abc" splits into "
     * ryoma_app_store_session_key=abc", which becomes "ryoma_app_store_session_key=abc". Because
     * the test is a substring match, any entry whose name or value contains the text counts. The
     * method returns "" when there is no match.
     */
    private static String getUrlCookie(String url) {
        String sessionCookie = "";
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie == null) {
                cookie = "";
            }
            // The last matching entry wins
            for (String entry : cookie.split(";")) {
                if (entry.indexOf("ryoma_app_store_session_key") != -1) {
                    sessionCookie = entry.replaceAll(" ", "");
                }
            }
            return sessionCookie;
        } catch (Exception e) {
            new StringBuilder("getUrlCookie error :").append(e.toString()).toString();
            return sessionCookie;
        }
    }

    /**
     * Returns the last matching entry from fromUrl, or "" when fromUrl has no cookies. Each match
     * is compared with toUrl's entry as it was read once before the loop, and any match that
     * differs is written to toUrl.
     */
    public static String copyKey(String toUrl, String fromUrl) {
        String fromCookie;
        String sessionCookie = "";
        try {
            CookieManager instance = CookieManager.getInstance();
            fromCookie = instance.getCookie(fromUrl);
            if (fromCookie == null) {
                return "";
            }
            String urlCookie = getUrlCookie(toUrl);
            if (fromCookie != null) {
                String[] split = fromCookie.split(";");
                for (String entry : split) {
                    if (entry.indexOf("ryoma_app_store_session_key") != -1) {
                        sessionCookie = entry.replaceAll(" ", "");
                        // Skipping an equal entry avoids rewriting a cookie that toUrl already
                        // carries.
                        if (!sessionCookie.equals(urlCookie)) {
                            String secureCookie = sessionCookie + "; Secure";
                            new StringBuilder("*** set cookie:").append(secureCookie).toString();
                            instance.setCookie(toUrl, secureCookie);
                        }
                    }
                }
                return sessionCookie;
            }
            return sessionCookie;
        } catch (Exception e) {
            new StringBuilder("copyKey error e:").append(e.toString()).toString();
            return sessionCookie;
        }
    }

    /**
     * CookieSyncManager.getInstance throws until createInstance has run. This method therefore
     * creates the singleton exactly once, and it must run before setKeyCookie, whose sync call
     * depends on it.
     */
    public static void initCookieSync(Context context) {
        try {
            CookieSyncManager.getInstance();
        } catch (Exception e) {
            CookieSyncManager.createInstance(context);
        }
    }

    /**
     * Takes the first matching entry, unlike getUrlCookie, which keeps the last. If no entry
     * matches, nothing is saved and the earlier stored value stays. A null cookie throws inside
     * the try and is swallowed.
     */
    public static void setSharedKey(Context context, String cookie) {
        new StringBuilder("setSharedKey value:").append(cookie).toString();
        try {
            String sessionCookie = "";
            for (String entry : cookie.split(";")) {
                if (entry.indexOf("ryoma_app_store_session_key") != -1) {
                    sessionCookie = entry.replaceAll(" ", "");
                    break;
                }
            }
            if (sessionCookie.length() <= 0) {
            	return;
            }
            RuntimeUtils.saveSecurePref(context, "local_lsik", sessionCookie, "REPLACE_WITH_KEY");
        } catch (Exception e) {
            new StringBuilder("setSharedKey error:").append(e.toString()).toString();
        }
    }

    /**
     * Expects cookie to already be a single "name=value" session entry; for example
     * "ryoma_app_store_session_key = abc" becomes "ryoma_app_store_session_key=abc" before the
     * comparison. Null, empty or non-session input is ignored.
     */
    public static void setKeyCookie(String url, String cookie) {
        try {
            CookieManager instance = CookieManager.getInstance();
            if (cookie != null && cookie.length() != 0) {
                String urlCookie = getUrlCookie(url);
                if (cookie.indexOf("ryoma_app_store_session_key") != -1) {
                    String sessionCookie = cookie.replaceAll(" ", "");
                    if (!sessionCookie.equals(urlCookie)) {
                        String secureCookie = sessionCookie + "; Secure";
                        new StringBuilder("*** set cookie:").append(secureCookie).toString();
                        instance.setCookie(url, secureCookie);
                        // If initCookieSync was never called, this throws after setCookie has
                        // already run, so the cookie is set but not synced.
                        CookieSyncManager.getInstance().sync();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("copyKey error e:").append(e.toString()).toString();
        }
    }
}
