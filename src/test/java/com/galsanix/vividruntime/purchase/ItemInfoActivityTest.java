/*
 * Checks the item detail screen's buy button: with enough coins it pays the price and shows the
 * new balance, and with too few it opens the coin charge screen. The buy helper opens the screen
 * with an intent from Screens.ggee for a token and a starting balance, waits for the buy button
 * and presses it.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StoreEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoActivityTest {
    private ItemInfoActivity buy(String token, int coins) throws Exception {
        ItemInfoActivity a = Robolectric.buildActivity(ItemInfoActivity.class, Screens.ggee(ItemInfoActivity.class, token, coins)).setup().get();
        Screens.until(() -> a.findViewById(R.id.button_buy) != null);
        assertEquals("A Sword", ((TextView) a.findViewById(R.id.item_detail)).getText().toString());
        a.findViewById(R.id.button_buy).performClick();
        return a;
    }

    @Test
    public void buyingWithEnoughCoinsPaysAndShowsTheNewBalance() throws Exception {
        // 500 coins minus the price leaves 380, so the item costs 120.
        ItemInfoActivity a = buy("info-rich", 500);
        Screens.until(() -> a.findViewById(R.id.button_succeeded) != null);
        assertTrue(((TextView) a.findViewById(R.id.balance)).getText().toString().contains("380"));
        assertEquals(380, (int) StoreEndpoints.balances.get("info-rich"));
        // A newly made MyGgee still reports the item code and the payment id, so the outcome
        // outlives the instance that bought the item.
        MyGgee ggee = new MyGgee(null);
        assertEquals("sword", ggee.getItemCode());
        assertTrue(ggee.getPaymentId().startsWith("pay"));

        // The succeeded button closes the screen with RESULT_OK.
        a.findViewById(R.id.button_succeeded).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void buyingWithTooFewCoinsOpensTheCoinCharge() throws Exception {
        ItemInfoActivity a = buy("info-poor", 10);
        Screens.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent charge = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeCoinActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals("Sword", charge.getStringExtra("itemName"));
        // Nothing is spent when the balance is too low.
        assertEquals(10, (int) StoreEndpoints.balances.get("info-poor"));
    }
}
