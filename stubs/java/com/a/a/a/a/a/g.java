// Stand-in for the SponsorPay publisher SDK (obfuscated): an offer (title, description, icon, payout); a(...)
// opens it in the real SDK and does nothing here.
package com.a.a.a.a.a;

import android.app.Activity;
import android.graphics.Bitmap;

public class g {
    private final String title;
    private final String description;
    private final String payout;

    public g(String title, String description, String payout) {
        this.title = title;
        this.description = description;
        this.payout = payout;
    }

    public String a() {
        return title;
    }

    public String b() {
        return description;
    }

    public Bitmap c() {
        return null;
    }

    public Object d() {
        return payout;
    }

    public void a(Activity activity, String sessionId, String appId, String status, String time) {
    }
}
