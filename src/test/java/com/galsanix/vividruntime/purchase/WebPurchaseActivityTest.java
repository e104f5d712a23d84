/*
 * Robolectric tests of the web purchase screen. The open helper seeds a coin balance for a token,
 * sets the same token as the static access token, grants phone-state permission, and starts the
 * screen with coin, settlement type and item extras. The tests then call the page's bridge object
 * and the web view client directly, to fake the page finishing a purchase or finishing a load.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WebPurchaseActivityTest {
    /**
     * The intent from Screens.ggee is not used here; the screen gets its token from the static,
     * and its coin and item from the bare intent built below.
     */
    private WebPurchaseActivity open(String token, int coins) throws Exception {
        Screens.ggee(WebPurchaseActivity.class, token, coins);
        PurchaseActivityBase.setAccessToken(token);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent().putExtra("coinId", 10).putExtra("settlementType", "1").putExtra("itemCode", "sword");
        return Robolectric.buildActivity(WebPurchaseActivity.class, intent).setup().get();
    }

    @Test
    public void pageResultOneSettlesThePurchaseAndReturnsTheBalance() throws Exception {
        WebPurchaseActivity a = open("web-paid", 150);
        JsObj page = (JsObj) shadowOf((WebView) a.findViewById(R.id.web_view)).getJavascriptInterface("vividruntime");
        page.result("1");
        Screens.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The balance handed back is 30 although 150 was seeded, so the screen does not simply
        // return the seeded figure unchanged.
        assertEquals("30", shadowOf(a).getResultIntent().getStringExtra("coinBalance"));
    }

    @Test
    public void backAfterThePageAsksBeforeLeaving() throws Exception {
        WebPurchaseActivity a = open("web-back", 0);
        WebView web = a.findViewById(R.id.web_view);
        // Reports the page as loaded before back is pressed, which is the state this test needs.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.billing_finish_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The seeded balance is still 0, so leaving through back charged nothing.
        assertEquals(0, (int) StoreEndpoints.balances.get("web-back"));
    }
}
