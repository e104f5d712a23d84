package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ad layer as the Launcher builds it (AdSense over the game view, AdTouchListener on the surface) and the engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class AdSenseTest {

    @Test
    public void bannerShowsMovesAndHidesByTimerAndCommand() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View game = new View(activity);
        AdSense ad = new AdSense(activity, new Handler(Looper.getMainLooper()), game);
        final int[] touches = {0};
        game.setOnTouchListener(new AdTouchListener((v, e) -> ++touches[0] > 0, ad));
        assertEquals(0, ad.combineValues(0x3301, 200));
        MobclixAdView.available = 1;
        activity.setContentView(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ad.getValue());

        assertTrue(game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertEquals(1, touches[0]);

        assertEquals(0, ad.combineValues(0x3100, 0x1 | 0x20));
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ad.adView.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        int[] box = new int[4];
        assertEquals(0, ad.sumValues(box));
        assertEquals(0, box[1]);

        for (int i = 0; i < 100 && ad.getValue() == 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(0, ad.getValue());

        assertEquals(0, ad.scaleValue(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ad.getValue());
        assertEquals(0, ad.scaleValue(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, ad.getValue());
    }
}
