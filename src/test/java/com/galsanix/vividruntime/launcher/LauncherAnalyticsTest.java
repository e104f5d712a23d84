package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.flurry.android.u;
import com.galsanix.vividruntime.utils.EventLogger;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Analytics: the Launcher's Flurry session, and EventLogger's page views as the Launcher calls it (start, exit prompt, destroy). */
@RunWith(RobolectricTestRunner.class)
public class LauncherAnalyticsTest {

    @Test
    public void flurrySessionStartsWithTheLauncher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class).putExtra("appid", "1249");
        Robolectric.buildActivity(Launcher.class, intent).create().start();
        assertEquals("YOUR_FLURRY_API_KEY", u.session);
    }

    @Test
    public void pageViewIsSentWithUserVarsWhenTrackingStops() {
        Context context = RuntimeEnvironment.getApplication();
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        tracker.sent.clear();
        EventLogger.startTracking(context, "1249");
        EventLogger.trackPage("finishpopup");
        String page = "/1249/finishpopup [UID=" + Long.toHexString(crc("000000000000000")) + ", LOGIN=NO]";
        assertFalse(tracker.sent.contains(page));
        EventLogger.stopTracking();
        assertTrue(tracker.sent.contains(page));
    }

    private static long crc(String s) {
        java.util.zip.CRC32 c = new java.util.zip.CRC32();
        c.update(s.getBytes());
        return c.getValue();
    }
}
