/*
 * Runs InAppBillingActivity against the test MarketBillingService and the stub store, checking how
 * a Market purchase ends. The checkout helper binds the real InAppBillingService and the Market
 * stub, starts the activity and sends the intent sender it requests. forward then hands a Market
 * broadcast, relayed as a started service, to the billing service. The paid flag on the Market
 * stub is static, so it is reset after every test.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.galsanix.vividruntime.purchase.google.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stub.server.StoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Built anew by checkout; forward delivers the relayed intents to it.
     */
    private ServiceController<InAppBillingService> billing;

    @After
    public void unpaid() {
        MarketBillingService.paid = false;
    }

    /** Buys the coin pack through the Market and plays its checkout page. */
    private InAppBillingActivity checkout(String token) throws Exception {
        Screens.ggee(InAppBillingActivity.class, token, 0);
        PurchaseActivityBase.setAccessToken(token);
        billing = Robolectric.buildService(InAppBillingService.class).create();
        // Binding to InAppBillingService returns the binder of the service built above, so
        // forwarded commands reach that same instance.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, InAppBillingService.class),
                new ComponentName(app, InAppBillingService.class), billing.get().onBind(null));
        // A bind to the Market's action on its package gets the stub MarketBillingService.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Market"), Robolectric.buildService(MarketBillingService.class).create().get().onBind(null));
        Intent intent = new Intent().putExtra("coinId", 80).putExtra("itemCode", "sword").putExtra("settlementType", "8");
        InAppBillingActivity a = Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
        Screens.until(() -> shadowOf(a).getLastIntentSenderRequest() != null);
        shadowOf(a).getLastIntentSenderRequest().send();
        return a;
    }

    /** The Market's broadcast, forwarded by InAppBillingReceiver, reaches the billing service. */
    private void forward(String action) {
        Intent found = null;
        // Up to 100 rounds idle the main looper and drain every started service, keeping the one
        // with the wanted action; any others drained on the way are dropped.
        for (int i = 0; i < 100 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent s; (s = shadowApp.getNextStartedService()) != null; ) {
                if (action.equals(s.getAction())) found = s;
            }
        }
        // The found intent goes to the billing service's onStartCommand with no flags and start id
        // 1.
        billing.withIntent(found).startCommand(0, 1);
    }

    @Test
    public void marketPurchaseEndsUnpaid() throws Exception {
        InAppBillingActivity a = checkout("iab-unpaid");
        forward("com.android.vending.billing.RESPONSE_CODE");
        Screens.until(a::isFinishing);
        // An unpaid purchase finishes with result 0 and credits no coins.
        assertEquals(0, shadowOf(a).getResultCode());
        assertEquals(0, (int) StoreEndpoints.balances.get("iab-unpaid"));
    }

    @Test
    public void paidPurchaseSignedWithAnotherKeyIsRefused() throws Exception {
        MarketBillingService.paid = true;
        InAppBillingActivity a = checkout("iab-paid");
        // Both broadcasts are forwarded in turn, the notify first and then the state change.
        forward("com.android.vending.billing.IN_APP_NOTIFY");
        forward("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        Screens.until(a::isFinishing);
        // A paid purchase signed with another key ends with result 107, error 0x7FC0000B and no
        // coins credited.
        assertEquals(107, shadowOf(a).getResultCode());
        assertEquals(0x7FC0000B, ErrorLogger.getLastErrorCode());
        assertEquals(0, (int) StoreEndpoints.balances.get("iab-paid"));
    }
}
