package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public final class CookieUtils {
    public static String getSessionKey(Context context, String str, boolean z, boolean z2) {
        String str2 = "";
        try {
            new StringBuilder("getKey url:").append(str).append(" keyonly:").append(z).append(" isShared:").append(z2).toString();
            if (z) {
                str2 = getUrlCookie(str);
            } else {
                str2 = CookieManager.getInstance().getCookie(str);
            }
            if (str2 == null) {
                str2 = "";
            }
            if (z2 && str2.indexOf("ryoma_app_store_session_key") == -1) {
                // No session cookie yet: restore the locally stored shared key and read again once
                String loadSecurePref = RuntimeUtils.loadSecurePref(context, "local_lsik", "REPLACE_WITH_KEY");
                if (loadSecurePref.length() != 0) {
                    setKeyCookie(str, loadSecurePref);
                }
                str2 = getSessionKey(context, str, z, false);
                new StringBuilder("get retry ret:").append(str2).toString();
            }
        } catch (Exception e) {
            new StringBuilder("============= getKey error :").append(e.toString()).toString();
        }
        return str2;
    }

    private static String getUrlCookie(String str) {
        String str2 = "";
        try {
            String cookie = CookieManager.getInstance().getCookie(str);
            if (cookie == null) {
                cookie = "";
            }
            // The last matching entry wins
            for (String str3 : cookie.split(";")) {
                if (str3.indexOf("ryoma_app_store_session_key") != -1) {
                    str2 = str3.replaceAll(" ", "");
                }
            }
            return str2;
        } catch (Exception e) {
            new StringBuilder("getUrlCookie error :").append(e.toString()).toString();
            return str2;
        }
    }

    public static String copyKey(String str, String str2) {
        String str3;
        String str4 = "";
        try {
            CookieManager instance = CookieManager.getInstance();
            str3 = instance.getCookie(str2);
            if (str3 == null) {
                return "";
            }
            String urlCookie = getUrlCookie(str);
            if (str3 != null) {
                String[] split = str3.split(";");
                for (String str5 : split) {
                    if (str5.indexOf("ryoma_app_store_session_key") != -1) {
                        str4 = str5.replaceAll(" ", "");
                        if (!str4.equals(urlCookie)) {
                            String str6 = str4 + "; Secure";
                            new StringBuilder("*** set cookie:").append(str6).toString();
                            instance.setCookie(str, str6);
                        }
                    }
                }
                return str4;
            }
            return str4;
        } catch (Exception e) {
            new StringBuilder("copyKey error e:").append(e.toString()).toString();
            return str4;
        }
    }

    public static void initCookieSync(Context context) {
        try {
            CookieSyncManager.getInstance();
        } catch (Exception e) {
            CookieSyncManager.createInstance(context);
        }
    }

    public static void setSharedKey(Context context, String str) {
        new StringBuilder("setSharedKey value:").append(str).toString();
        try {
            String str2 = "";
            for (String str3 : str.split(";")) {
                if (str3.indexOf("ryoma_app_store_session_key") != -1) {
                    str2 = str3.replaceAll(" ", "");
                    break;
                }
            }
            if (str2.length() <= 0) {
            	return;
            }
            RuntimeUtils.saveSecurePref(context, "local_lsik", str2, "REPLACE_WITH_KEY");
        } catch (Exception e) {
            new StringBuilder("setSharedKey error:").append(e.toString()).toString();
        }
    }

    public static void setKeyCookie(String str, String str2) {
        try {
            CookieManager instance = CookieManager.getInstance();
            if (str2 != null && str2.length() != 0) {
                String urlCookie = getUrlCookie(str);
                if (str2.indexOf("ryoma_app_store_session_key") != -1) {
                    String replaceAll = str2.replaceAll(" ", "");
                    if (!replaceAll.equals(urlCookie)) {
                        String str3 = replaceAll + "; Secure";
                        new StringBuilder("*** set cookie:").append(str3).toString();
                        instance.setCookie(str, str3);
                        CookieSyncManager.getInstance().sync();
                    }
                }
            }
        } catch (Exception e) {
            new StringBuilder("copyKey error e:").append(e.toString()).toString();
        }
    }
}
