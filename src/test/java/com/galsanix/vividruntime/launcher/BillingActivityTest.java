/*
 * Robolectric tests of BillingActivity, with PostingWebView shadowing WebView to capture the POST:
 * the payment request, the local error page on a load failure, the result the page reports through
 * its JavaScript bridge, and the confirmation asked before leaving without a result.
 */
package com.galsanix.vividruntime.launcher;

import stub.server.PostingWebView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class BillingActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so the payment page has already
     * been posted when it returns.
     */
    private BillingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillingActivity.class)
                .putExtra("billing_url", "https://pay.example/billing").putExtra("access_token", "t1").putExtra("payment_id", "p1");
        return Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
    }

    /**
     * Sends a whole press, key down then key up, as a real back key would arrive.
     */
    private static void back(BillingActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void postsThePaymentAndReturnsThePagesResult() {
        BillingActivity a = open();
        WebView web = a.findViewById(R.id.webview);
        PostingWebView post = Shadow.extract(web);
        assertEquals("https://pay.example/billing", post.postedUrl);
        assertTrue(post.postedData, post.postedData.startsWith("accessToken=t1&paymentId=p1&"));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the client answers by loading the English error
        // page bundled in the assets.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "lookup", post.postedUrl);
        assertEquals("file:///android_asset/billing/en/view/error.html", shadowOf(web).getLastLoadedUrl());

        // A second activity: its bridge reports status "1" and payment id p9, and back then
        // finishes with that status parsed to an int and p9 in place of the p1 it was opened with.
        BillingActivity b = open();
        ((BillingActivity$JsObj) shadowOf((WebView) b.findViewById(R.id.webview)).getJavascriptInterface("vividruntime")).result("1", "p9");
        back(b);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals(1, shadowOf(b).getResultIntent().getIntExtra("status", -1));
        assertEquals("p9", shadowOf(b).getResultIntent().getStringExtra("paymentid"));
    }

    @Test
    public void backWithoutAResultAsksFirst() {
        BillingActivity a = open();
        back(a);
        assertFalse(a.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.billing_finish_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets whatever the click posted run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // Leaving without a result gives status -1 and keeps the payment id the activity was
        // opened with.
        assertEquals(-1, shadowOf(a).getResultIntent().getIntExtra("status", 0));
        assertEquals("p1", shadowOf(a).getResultIntent().getStringExtra("paymentid"));
    }
}
