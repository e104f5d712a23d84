/*
 * Drives the MyGgee extension from a started engine and checks the launcher views and activities
 * it changes. Before each test the engine is started and the extension is taken from it. Calls
 * whose return value matters run through Engine.call and are read back with Engine.result.
 * Engine.until polls for changes that reach the launcher later. In the purchase test the purchase
 * call stays pending until a result is handed to the launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.purchase.ItemListActivity;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyGgeeTest {
    private MyGgee ggee;

    @Before
    public void start() throws Exception {
        Engine.start();
        ggee = Engine.ext(MyGgee.class);
    }

    @Test
    public void spinnerCoverAndFixedSize() throws Exception {
        ggee.setProgressVisible(1);
        // The two combined flags are expected to pin the spinner to the bottom edge and centre it
        // horizontally, as the layout rules below check.
        ggee.setProgressPosition(0x08 | 0x20);
        ggee.coverStart(0xFF112233);
        Engine.until(() -> MyGgee.progressBar.getVisibility() == View.VISIBLE);
        int[] rules = ((RelativeLayout.LayoutParams) MyGgee.progressBar.getLayoutParams()).getRules();
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertNotEquals(0, rules[RelativeLayout.CENTER_HORIZONTAL]);
        // The cover is a private launcher field, so it is read by reflection; it must show with
        // exactly the colour passed to coverStart.
        View cover = ReflectionHelpers.getField(Engine.launcher, "blankView");
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0xFF112233, ((ColorDrawable) cover.getBackground()).getColor());
        ggee.coverEnd();
        Engine.until(() -> cover.getVisibility() == View.GONE);

        // A fixed 240 by 320 size returns 0 and takes the surface off its full-width layout.
        assertEquals(0, (int) Engine.result(Engine.call(() -> ggee.setSurfaceFixedSize(240, 320, 0xFF000000))));
        View surface = Engine.launcher.getGameSurface();
        assertNotEquals(RelativeLayout.LayoutParams.MATCH_PARENT, surface.getLayoutParams().width);
    }

    @Test
    public void purchaseOpensTheItemListAndGivesItsOutcome() throws Exception {
        ShadowActivity launcher = shadowOf(Engine.launcher);
        FutureTask<Integer> purchase = Engine.call(() -> ggee.purchase(0, "token", 5, "/icons/", "item1"));
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(ItemListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("token", started.intent.getStringExtra("accessToken"));
        assertEquals(5, started.intent.getIntExtra("serviceId", -1));
        assertEquals("1249", started.intent.getStringExtra("appId"));
        assertTrue(started.intent.getBooleanExtra("isOrientationPortrait", false));
        // The outcome and the payment id are staged before the result reaches the launcher; the
        // pending call then gives the RESULT_OK ordinal, and the id is readable afterwards.
        MyGgee.setPurchaseStart();
        MyGgee.setPurchaseResultOk("pay-1");
        launcher.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyGgee$PurchaseResult.RESULT_OK.ordinal(), (int) Engine.result(purchase));
        assertEquals("pay-1", ggee.getPaymentId());
    }
}
