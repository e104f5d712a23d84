/*
 * Runs the Launcher with a written config and checks the services around the game surface. These
 * are the ad banner's timers, analytics page names, the config flags for location, recording and
 * the status bar, and the removal of files left by unregistered apps. start installs app 1249 with
 * a config fragment, launches Launcher as a ticket-loader game and polls until the game surface
 * exists. waitFor polls with real sleeps, while idle advances the main looper's clock.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mobclix.android.sdk.MobclixAdView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;

/** The Launcher's ad banner, analytics, app-directory cleanup and session settings, in the running game screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = new File(Launcher.getRuntimeAppsDir());

    @Before
    public void setUp() throws Exception {
        // Before each test, static state is reset: the launcher's quitting flag, the cached device
        // id and the ad view's available flag. Each test therefore begins with the banner
        // unavailable.
        GameServer.shared();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(Launcher.class, "quitting", false);
        ReflectionHelpers.setStaticField(RuntimeUtils.class, "deviceId", null);
        MobclixAdView.available = 0;
    }

    /**
     * extra is spliced right after version="1.2", so it must close the application element. "/>"
     * gives a bare element, while ` platformversion="100"/><location>…` adds an attribute and then
     * further elements.
     */
    private void install(String id, String extra) throws Exception {
        new File(root, id).mkdirs();
        try (FileWriter w = new FileWriter(new File(root, id + "/config.xml"))) {
            w.write("<config><application build=\"7\" version=\"1.2\"" + extra + "<executable>app.exe</executable><orientation>portrait</orientation></config>");
        }
        AppRegistry.insertApp(app, root.getPath(), id, "Game", "Dev", "");
    }

    private ActivityController<Launcher> start(String config) throws Exception {
        install("1249", config);
        Intent intent = new Intent(app, Launcher.class).putExtra("appid", "1249").putExtra("rootdirectory", root.getPath())
                .putExtra("playtype", "ticketloader").putExtra("arguments", new String[0]);
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class, intent).setup().windowFocusChanged(true);
        // Waits until the launcher has created its game surface.
        waitFor(() -> c.get().gameSurface != null);
        return c;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of idling the main looper and sleeping 50 ms, about 10 s of real
        // time, so background threads can post their results. It then asserts once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(int ms) {
        // Advances the main looper clock by ms and runs the tasks due by then, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void bannerIsShownOnRefreshHiddenByItsTimerAndByTheEngine() throws Exception {
        Launcher launcher = start("/>").get();
        AdSense ad = ReflectionHelpers.getField(launcher, "adSense");
        // The banner view is the first child of the content view.
        assertSame(ad, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(0, ad.combineValues(0x3301, 500));
        // available is 0 from setUp. Setting it to 1 before the 10-second idle lets the banner
        // turn visible on its timer.
        MobclixAdView.available = 1;
        assertFalse(ReflectionHelpers.<Boolean>getField(ad, "visible"));
        idle(10_000);
        assertTrue(ReflectionHelpers.<Boolean>getField(ad, "visible"));
        // The game surface consumes a touch, and the banner value then drops to 0 within repeated
        // 300 ms idles.
        assertTrue(launcher.gameSurface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        waitFor(() -> { idle(300); return ad.getValue() == 0; });

        // combineValues with 0, then scaleValue(1), shows the banner on the very next idle without
        // the timer. scaleValue(0) then leaves the value at 0 after 300 ms.
        assertEquals(0, ad.combineValues(0x3301, 0));
        assertEquals(0, ad.scaleValue(1));
        idle(0);
        assertTrue(ReflectionHelpers.<Boolean>getField(ad, "visible"));
        assertEquals(0, ad.scaleValue(0));
        idle(300);
        assertEquals(0, ad.getValue());
    }

    @Test
    public void analyticsSessionAndPageViewsFollowTheScreen() throws Exception {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        // The tracker's sent list is static, so it is emptied before this test records pages.
        tracker.sent.clear();
        ActivityController<Launcher> c = start("/>");
        assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.session);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update("000000000000000".getBytes());
        // Expected page name: the app id, finishpopup, and a UID that is the CRC32 of a fixed
        // 15-digit string in lowercase hex from Long.toHexString, followed by LOGIN=NO.
        String page = "/1249/finishpopup [UID=" + Long.toHexString(crc.getValue()) + ", LOGIN=NO]";
        // A long-press of back does not send the page. Pausing, stopping and destroying the
        // activity does.
        c.get().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        assertFalse(tracker.sent.contains(page));
        c.pause().stop().destroy();
        assertTrue(tracker.sent.contains(page));
    }

    @Test
    public void configSettingsGateLocationRecordAndStatusBar() throws Exception {
        Launcher launcher = start(" platformversion=\"100\"/><location>false</location><audio_recording>true</audio_recording><statusbar>true</statusbar>").get();
        // statusbar true leaves FLAG_FULLSCREEN unset. audio_recording true and location false set
        // Runtime's flags, and the latest toast ends with "of 'Location'".
        assertEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(Runtime.isUseRecord());
        assertFalse(Runtime.isUseLocation());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("of 'Location'"));
    }

    @Test
    public void firstGameCenterStartClearsDataOfUnregisteredApps() throws Exception {
        install("1249", "/>");
        // 3000, 4000 and data each get res, res.pak and config.xml but no registry row. Only 1249
        // is registered.
        for (String id : new String[] {"3000", "4000", "data"}) {
            new File(root, id + "/res").mkdirs();
            new File(root, id + "/res.pak").createNewFile();
            new File(root, id + "/config.xml").createNewFile();
        }
        // 4000 also gets a .manager file, and the test expects its files to be kept.
        new File(root, "4000/.manager").createNewFile();
        // Started with a bare intent carrying no app id. The cleanup is observed through 3000's
        // config.xml disappearing.
        Robolectric.buildActivity(Launcher.class, new Intent(app, Launcher.class)).setup().windowFocusChanged(true);
        waitFor(() -> !new File(root, "3000/config.xml").exists());
        assertFalse(new File(root, "3000/res").exists() || new File(root, "3000/res.pak").exists());
        assertTrue(new File(root, "1249/config.xml").exists());
        // The registered app, the app with .manager and the data directory all keep their files.
        assertTrue(new File(root, "4000/res.pak").exists() && new File(root, "data/res").exists());
    }
}
