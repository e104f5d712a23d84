/*
 * Checks the coin charge screen: its two buttons open list dialogs for the payment option and the
 * coin pack, the pack list follows the chosen option, and buy starts InAppBillingActivity for the
 * chosen pack. The label and choose helpers read a button's text and pick an item from the dialog
 * that its click opens.
 */
package com.galsanix.vividruntime.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeCoinActivityTest {
    private static String label(ChargeCoinActivity a, int id) {
        return ((Button) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog choose(ChargeCoinActivity a, int button, int item) {
        a.findViewById(button).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(item);
        return d;
    }

    @Test
    public void choosingAnOptionOffersItsPacksAndBuysThroughItsCheckout() throws Exception {
        Screens.ggee(ChargeCoinActivity.class, "charge", 0);
        PurchaseActivityBase.setAccessToken("charge");
        Intent intent = new Intent().putExtra("itemCode", "sword").putExtra("itemName", "Sword");
        ChargeCoinActivity a = Robolectric.buildActivity(ChargeCoinActivity.class, intent).setup().get();
        // The buttons appear only once the screen has loaded, so the test waits for them.
        Screens.until(() -> a.findViewById(R.id.button_coin_quantity) != null);
        assertEquals("Credit card", label(a, R.id.button_purchase_options));
        assertEquals("100 coins (1)", label(a, R.id.button_coin_quantity));

        choose(a, R.id.button_coin_quantity, 1);
        assertEquals("200 coins (1)", label(a, R.id.button_coin_quantity));
        // Switching the option to item 1 relists the packs and resets the choice to the first one,
        // so "200 coins (1)" becomes "100 coins (8)".
        choose(a, R.id.button_purchase_options, 1);
        assertEquals("Google Play", label(a, R.id.button_purchase_options));
        assertEquals("100 coins (8)", label(a, R.id.button_coin_quantity));
        // Item 1 of the new list is again the 200-coin pack, now tagged (8), and choosing it
        // updates the button.
        AlertDialog packs = choose(a, R.id.button_coin_quantity, 1);
        assertEquals("200 coins (8)", packs.getListView().getAdapter().getItem(1));
        assertEquals("200 coins (8)", label(a, R.id.button_coin_quantity));

        a.findViewById(R.id.button_buy).performClick();
        Intent billing = shadowOf(a).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), billing.getComponent().getClassName());
        // The chosen pack under the second option is expected to go out as coin id 81.
        assertEquals(81, billing.getIntExtra("coinId", -1));

        // A billing result of 112 must bring up the error dialog with the in-app billing time-out
        // text.
        shadowOf(a).receiveResult(billing, 112, null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.error_message);
        assertEquals(a.getString(R.string.error_dialog_msg_in_app_billing_time_out), message.getText().toString());
    }
}
