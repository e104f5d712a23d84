/*
 * Robolectric tests of the offer wall activity. Each test puts offers into the static af.offers
 * list, then starts the wall with app id, title and cookie URL extras. It reads what a tapped
 * offer sent from af.accepted, keyed by offer id. The tests cover the payout shown and signed, the
 * session key recovered when cookies and app preferences are gone, and the message of an empty
 * wall.
 */
package com.norratro.adwall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.flurry.android.ad;
import com.flurry.android.af;
import com.galsanix.vividruntime.utils.Base64Decoder;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.SharedPreferencesImpl;
import com.norratro.vividruntime.gg_1249.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** The offer wall started by its explicit intent, with offers from the AppCircle source. */
@RunWith(RobolectricTestRunner.class)
public class AdWallActivityTest {

    private AdWallActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdWallActivity.class)
                .putExtra("appid", "1249").putExtra("title", "Game").putExtra("cookie_url", "https://store.example/");
        return Robolectric.buildActivity(AdWallActivity.class, intent).setup().get();
    }

    /**
     * Both lists are static, so they are emptied after each test to keep offers from leaking into
     * the next one.
     */
    @After
    public void clear() {
        af.offers.clear();
        af.accepted.clear();
    }

    @Test
    public void tappedOfferIsAcceptedWithSignedPayout() {
        // Set on the same URL that start passes as the cookie_url extra.
        CookieManager.getInstance().setCookie("https://store.example/", "ryoma_app_store_session_key=s3ss10n");
        af.offers.add(new ad(7, "Tower", "Install and play", 100, null));
        AdWallActivity activity = start();
        AdWallListView list = activity.findViewById(R.id.ggee_adwall_list_view);
        assertEquals(1, list.getAdapter().getCount());
        TextView payout = list.getAdapter().getView(0, null, list).findViewById(R.id.ggee_adwall_list_payout);
        // The offer is built with 100, but both the row and the amount sent show 60, so the payout
        // is converted on its way through the activity.
        assertEquals("Get 60 G-Coins!", payout.getText().toString());

        // A null view and position 0 are enough to select the only offer.
        list.performItemClick(null, 0, 0);
        Map<String, String> sent = af.accepted.get(7L);
        assertEquals("60", sent.get("amount"));
        assertEquals("1249", sent.get("pub1"));
        assertFalse(sent.get("pub0").isEmpty());
        // pub4 must be the HMAC-SHA1, under the given key, of amount, pub0, pub1, the literal 1
        // and pub3 joined in that order, for example 60, then the session, then 1249, then 1, then
        // pub3. Changing any field or the order breaks it.
        assertEquals(AdWallSecurity.hmacSha1("60" + sent.get("pub0") + "1249" + "1" + sent.get("pub3"), "HMAC_SECRET_KEY"), sent.get("pub4"));

        activity.findViewById(R.id.ggee_adwall_goback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sessionKeptAsSecurePrefSignsTheOfferAfterCookiesAndAppPrefsAreLost() {
        Context app = RuntimeEnvironment.getApplication();
        CookieManager.getInstance().removeAllCookies(null);
        CookieUtils.setSharedKey(app, "ryoma_app_store_session_key=k42; path=/");
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        // The static fileCache map of SharedPreferencesImpl is cleared as well, so nothing kept
        // there from earlier can supply the session. Only what setSharedKey stored is left.
        ReflectionHelpers.<Map<?, ?>>getStaticField(SharedPreferencesImpl.class, "fileCache").clear();
        af.offers.add(new ad(7, "Tower", "Install and play", 100, null));
        ((AdWallListView) start().findViewById(R.id.ggee_adwall_list_view)).performItemClick(null, 0, 0);
        // pub0 is Base64 text of the AES-encrypted session. Decoding it and decrypting with the
        // 16-byte key must give k42, the value in the cookie string passed to setSharedKey. The
        // cookie must also be set again for the store URL.
        byte[] session = new Base64Decoder().decode(af.accepted.get(7L).get("pub0"));
        assertEquals("k42", new String(RuntimeUtils.decryptAes(session, "AES_KEY_16_BYTES".getBytes())));
        assertTrue(CookieManager.getInstance().getCookie("https://store.example/").contains("ryoma_app_store_session_key=k42"));
    }

    @Test
    public void emptyWallSaysSoAfterFiveSeconds() {
        AdWallActivity activity = start();
        TextView message = activity.findViewById(R.id.ggee_adwall_message);
        // idleFor moves the main looper's clock forward five seconds and runs whatever falls due,
        // so a delayed not-found message shows without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(activity.getString(R.string.ggee_adwall_notfound), message.getText().toString());
    }
}
