/*
 * Tests that MyBilling.startBilling opens BillingActivity for a result with the bill URL, access
 * token and payment ID, and returns the status that activity sends back. startBilling blocks until
 * the result comes, so it runs through Engine.call while the test waits for the activity start,
 * checks its extras and feeds the result in. The payment ID from the result is then what
 * getPaymentId gives.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.BillingActivity;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest {
    @Test
    public void showsTheBillingPageAndGivesItsStatusAndPayment() throws Exception {
        Engine.start();
        MyBilling billing = Engine.ext(MyBilling.class);
        ShadowActivity launcher = shadowOf(Engine.launcher);
        FutureTask<Integer> call = Engine.call(() -> billing.startBilling("http://a.example/bill", "tok", "p0"));
        // The activity is started from the main looper, so the test idles it until a start for
        // result is recorded.
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(BillingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("http://a.example/bill", started.intent.getStringExtra("billing_url"));
        assertEquals("tok", started.intent.getStringExtra("access_token"));
        assertEquals("p0", started.intent.getStringExtra("payment_id"));
        // The result is fed back to the Launcher, which hands it on to the waiting call; status 1
        // becomes the return value.
        launcher.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("status", 1).putExtra("paymentid", "p9"));
        assertEquals(1, (int) Engine.result(call));
        // The returned payment ID, p9, replaces the one the call was made with, p0.
        assertEquals("p9", billing.getPaymentId());
    }
}
