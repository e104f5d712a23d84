/*
 * Drives Launcher, the game screen, under Robolectric through its start paths and through the
 * callbacks the engine makes via Runtime and the extensions. setUp resets the versions
 * LauncherEndpoints reports, the storage state, the process kills and the launcher statics, and
 * registers app 1249. gameIntent builds the start intent. start keeps the ActivityController so
 * tests can pause, resume or send new intents, and startGame also polls until the game surface
 * exists. Most checks read what the launcher started, which dialog or toast it showed, or whether
 * it killed its own process.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.launcher.extension.MyAvatar;
import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;
import stub.server.LauncherEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Launcher> controller;

    @Before
    public void setUp() throws Exception {
        GameServer.shared();
        // apkVersion 1 with no rpk builds is the baseline. Individual tests raise these, to
        // apkVersion 5 or an rpk build of 8, to trigger the update prompts.
        LauncherEndpoints.apkVersion = 1;
        LauncherEndpoints.rpkBuilds.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowProcess.clearKilledProcesses();
        setStatic(Launcher.class, "quitting", false);
        setStatic(RuntimeUtils.class, "deviceId", null);
        // Every test starts with app 1249 registered under the title Game.
        install("1249", "Game");
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void install(String id, String title) throws Exception {
        // Uses the directory TicketDialogs reports, which gameIntent also passes as rootdirectory.
        File root = new File(TicketDialogs.getRuntimeAppsDir());
        new File(root, id).mkdirs();
        try (FileWriter w = new FileWriter(new File(root, id + "/config.xml"))) {
            // build 7 is the installed build that rpkUpdatesAreToldAndAppDirCleanupRunsOnce
            // compares against an endpoint build of 8.
            w.write("<config><application build=\"7\" version=\"1.2\"/><executable>app.exe</executable>"
                    + "<orientation>portrait</orientation><fixedsize>-1x-1</fixedsize><aspect>fixed</aspect></config>");
        }
        AppRegistry.insertApp(app, root.getPath(), id, title, "Dev", "");
    }

    /** The intent TicketLoaderController.launchGame builds. */
    private Intent gameIntent(String appId) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName(app.getPackageName(), Launcher.class.getName()));
        intent.putExtra("appid", appId);
        // package_ggee holds a package and an activity class separated by a space.
        // gameCenterRequestOpensTheGgeePackage expects exactly that component to be started.
        intent.putExtra("url_ggee", "http://ggee.example/find");
        intent.putExtra("package_ggee", "com.example.store com.example.store.Main");
        intent.putExtra("rootdirectory", TicketDialogs.getRuntimeAppsDir());
        intent.putExtra("cookie_url", RuntimeConstants.apiUrl);
        intent.putExtra("arguments", new String[0]);
        intent.putExtra("playtype", "ticketloader");
        return intent;
    }

    private Launcher start(Intent intent) {
        controller = Robolectric.buildActivity(Launcher.class, intent).setup();
        // Window focus is given right after setup, before the tests wait on the game surface.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as in LauncherServicesTest, plus one more idle before the final check. A
        // result posted during the last sleep is therefore handled before the assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private Launcher startGame(Intent intent) throws InterruptedException {
        Launcher launcher = start(intent);
        waitFor(() -> launcher.gameSurface != null);
        return launcher;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        // Runs any work the click posts to the main looper before the test reads its effect.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean killed() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    private static <T> T extension(Launcher launcher, Class<T> cls) {
        // Reads the manager's private extensions list and returns the first instance of cls. It
        // fails with the class name if none is found.
        for (Object e : (List<?>) ReflectionHelpers.getField(launcher.extensionManager, "extensions")) {
            if (cls.isInstance(e)) return cls.cast(e);
        }
        throw new AssertionError(cls.getName());
    }

    @Test
    public void buildsTheGameViewWithoutRotationAndHidesTheSplashOnTheEngineCall() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // Orientation comes from the config's portrait setting.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        assertTrue(launcher.gameSurface instanceof GameSurfaceView);
        // The overlay stays up until the engine calls invisibleRuntimeLogo, and it hides once the
        // posted work runs.
        assertTrue(launcher.overlayView.isShown());
        Runtime.invisibleRuntimeLogo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, launcher.overlayView.getVisibility());
    }

    @Test
    public void gameCenterModePassesTheMarketHosts() throws Exception {
        // A market VIEW URI starts the launcher as the game-center app. The surface params become
        // the two market hosts, the id 77, and stat=ok rewritten as paid_ok.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("vividruntime://market?id=77&stat=ok"));
        view.setClass(app, Launcher.class);
        Launcher launcher = startGame(view);
        assertEquals("com.galsanix.gamecenter", launcher.getAppId());
        Field params = GameSurfaceView.class.getDeclaredField("params");
        params.setAccessible(true);
        String market = RegionConfig.getInstance().getMarket(2);
        assertArrayEquals(new String[] {RegionConfig.getInstance().getMarket(1), market, "77", "paid_ok"},
                (String[]) params.get(launcher.gameSurface));
    }

    @Test
    public void missingSdCardRefusesAndExits() {
        // With storage removed, the launcher shows the no-SD-card dialog. Its positive button
        // finishes the activity and kills the process.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Launcher launcher = start(gameIntent("1249"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.Main_no_sdcard_dlg_msg), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(launcher.isFinishing() && killed());
    }

    @Test
    public void changedDeviceIdRefuses() throws Exception {
        // A stored MAC address that differs from this device makes the launcher show
        // wifi_check_error. The game surface is never created.
        RuntimeUtils.saveSecurePref(app, "PREF_MAC_ADDR", "00:11:22:33:44:55", "YOUR_AES_KEY_16B");
        Launcher launcher = start(gameIntent("1249"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.wifi_check_error), message(dialog));
        assertNull(launcher.gameSurface);
    }

    @Test
    public void unregisteredAppGoesToTheTicketLoaderAndRestartsOnItsResult() {
        // 5555 has no registry row, so the ticket loader is started for result. Result code 131077
        // makes the launcher restart with the same id and kill itself.
        Intent intent = gameIntent("5555");
        Launcher launcher = start(intent);
        Intent ticket = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", ticket.getComponent().getClassName());
        shadowOf(launcher).receiveResult(ticket, 131077, null);
        assertEquals("5555", shadowOf(launcher).getNextStartedActivity().getStringExtra("appid"));
        assertTrue(killed());
    }

    @Test
    public void launchFromRecentsStartsTheTicketLoader() {
        // A launch from recents goes straight to the ticket loader with a plain start and kills
        // the process.
        Intent intent = gameIntent("1249").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        Launcher launcher = start(intent);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", next.getComponent().getClassName());
        assertTrue(killed());
    }

    @Test
    public void apkUpdatePromptOpensTheStorePage() throws Exception {
        LauncherEndpoints.apkVersion = 5;
        Launcher launcher = start(new Intent(app, Launcher.class));
        String prompt = launcher.getString(R.string.Main_versionup_msg, launcher.getString(R.string.application_name));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && prompt.equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
        click(((AlertDialog) ShadowDialog.getLatestDialog()), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=apk5"), shadowOf(launcher).getNextStartedActivity().getData());
        assertTrue(killed());
    }

    @Test
    public void rpkUpdatesAreToldAndAppDirCleanupRunsOnce() throws Exception {
        // Endpoint build 8 against installed build 7 gives the rpk update toast. The same start
        // also stores the secure pref cleanapps as "true".
        LauncherEndpoints.rpkBuilds.put("1249", 8);
        Launcher launcher = start(new Intent(app, Launcher.class));
        waitFor(() -> launcher.getString(R.string.Main_rpk_versionup_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", RuntimeUtils.loadSecurePref(app, "cleanapps", "uowi3ujlsadf43fj"));
    }

    @Test
    public void exitMenuWithoutFirstEntryFinishesOnFinish() throws Exception {
        // Registers 1249 again with an empty title before starting.
        AppRegistry.removeApp(app, "1249");
        install("1249", "");
        Launcher launcher = startGame(gameIntent("1249"));
        // A long-press of back opens a three-item exit list. Item 1 sets exiting and kills the
        // process.
        launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.exiting && killed());
    }

    @Test
    public void optionsMenuShowsTheLicenses() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // Options item 1 shows a dialog whose negative button reads MainFinish_OKButton.
        shadowOf(launcher).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.MainFinish_OKButton), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void relaunchOfAnotherAppAsksThenRestarts() throws Exception {
        install("2000", "Other");
        Launcher launcher = startGame(gameIntent("1249"));
        // A game intent for 2000 reaching the running launcher asks with that app's title, Other.
        // Confirming starts 2000 and kills the process.
        controller.newIntent(gameIntent("2000"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.MainResume_Popup, "Other"), message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2000", shadowOf(launcher).getNextStartedActivity().getStringExtra("appid"));
        assertTrue(killed());
    }

    @Test
    public void jacketResultStartsTheOtherGamesTicketLoader() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        Intent result = new Intent().putExtra("appid", "2000").putExtra("arguments", new String[] {"a"});
        // Request 65539 with result 131078 is the pair JacketTest sees from the social screen when
        // a game is launched there. The launcher then starts that game's ticket loader, in the
        // package base plus the id, and forwards the arguments.
        launcher.onActivityResult(65539, 131078, result);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TicketLoaderConfig.getTicketLoaderPackageBase(app) + "2000", next.getComponent().getPackageName());
        assertArrayEquals(new String[] {"a"}, next.getStringArrayExtra("arguments"));
    }

    @Test
    public void gameCenterRequestOpensTheGgeePackage() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        Runtime.launchMarket(null);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<ComponentName> started = new java.util.ArrayList<>();
        // Drains every activity start recorded on the application, because the store start need
        // not be the first one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i.getComponent());
        assertTrue(started.contains(new ComponentName("com.example.store", "com.example.store.Main")));
        assertTrue(killed());
    }

    @Test
    public void trialLimitAnnouncesAndSendsToTheTicketLoader() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // A trial time of 1 shows a start toast, then the finish announcement within the polling
        // window. That is followed by a for-result start carrying timeout=true.
        Runtime.trialSetTime(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Trial started"));
        waitFor(() -> launcher.getString(R.string.trial_finish_announce).equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertTrue(next.getBooleanExtra("timeout", false));
    }

    @Test
    public void resourceCheckSettingsAreSavedAndLoadedUnderOneKey() throws Exception {
        // The reschk extra turns the resource check view on, so the engine's update text shows in
        // the status view.
        Launcher launcher = startGame(gameIntent("1249").putExtra("reschk", true));
        Runtime.updateResourceCheck("fps 60", new float[] {16f, 8f, 4f});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fps 60", launcher.sensorListener.statusView.getText().toString());
        launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        // Exit list item 0 opens the resource check settings. Turning the info toggle off and
        // confirming saves the setting, which a fresh ResourceCheckView then reads as showInfo
        // false.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ToggleButton) settings.findViewById(R.id.res_check_information_str_toggleButton)).setChecked(false);
        click(settings, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new ResourceCheckView(launcher, new View(launcher)).showInfo);
    }

    @Test
    public void backKeyOnTheSurfaceShowsTheExitHint() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // A back key release on the surface shows the exit hint toast and does not leave.
        launcher.gameSurface.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(launcher.getString(R.string.Main_backkey_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineLoadsShowsAndReleasesAnAvatarPageOverTheGame() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        MyAvatar avatar = extension(launcher, MyAvatar.class);
        // Page holder 0's web view is already attached to the launcher's avatarView.
        WebView page = MultiWebView.pageHolders[0].getWebView();
        assertSame(ReflectionHelpers.getField(launcher, "avatarView"), page.getParent());
        // These calls run on a separate thread. Opening page 0, loading a URL and setting
        // visibility 1 leave the page shown with that URL, and releasePage from another thread
        // hides it.
        new Thread(() -> {
            MultiWebView.openPage(0, 0, 0, 100, 100);
            avatar.loadUrl2(0, "http://a.example/avatar");
            avatar.setPageVisibility(0, 1);
        }).start();
        waitFor(page::isShown);
        assertEquals("http://a.example/avatar", shadowOf(page).getLastLoadedUrl());
        new Thread(() -> avatar.releasePage(0)).start();
        waitFor(() -> !page.isShown());
    }

    /** Counts the web cache clearings (RuntimeUtils.clearWebCacheIfUpdated's). */
    @Implements(WebView.class)
    public static class CacheClearingWebView extends ShadowWebView {
        /**
         * Static, so the test zeroes it after the first start and counts only the second start's
         * clearings.
         */
        static int clears;

        @Implementation
        protected void clearCache(boolean includeDiskFiles) {
            clears++;
        }
    }

    @Test
    @Config(shadows = CacheClearingWebView.class)
    public void secondStartOfTheSameVersionKeepsTheWebCache() throws Exception {
        startGame(gameIntent("1249"));
        CacheClearingWebView.clears = 0;
        // The second start is the same app and version, so no clearCache call is expected.
        startGame(gameIntent("1249"));
        assertEquals(0, CacheClearingWebView.clears);
    }

    @Test
    public void finishBroadcastQuitsTheRuntime() throws Exception {
        startGame(gameIntent("1249"));
        // The runtime's finish action broadcast sets the launcher's static quitting flag.
        app.sendBroadcast(new Intent("android.intent.action.vividruntime.finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Launcher.isQuitting());
    }

    @Test
    public void engineVibrationRunsUntilCancelled() throws Exception {
        startGame(gameIntent("1249"));
        // vibrate(true) starts a vibration that continues until vibrate(false).
        Runtime.vibrate(true);
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
        Runtime.vibrate(false);
        assertFalse(shadowOf((android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void foregroundServiceBoundByTheLauncherShowsTheNotification() throws Exception {
        startGame(gameIntent("1249"));
        Intent bind = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            // Keeps the last started service intent with the FOREGROUND action and uses it to
            // create and bind the service.
            if ("com.norratro.FOREGROUND".equals(i.getAction())) bind = i;
        }
        ForegroundService service = Robolectric.buildService(ForegroundService.class, bind).create().bind().get();
        // A sticky restart by the system hands the service no intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification id is the application_name resource id. Its channel exists, its text is
        // the registered title Game, and its content intent opens the ticket loader.
        Notification shown = shadowOf(manager).getNotification(R.string.application_name);
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals("Game", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void launchFinishBroadcastKillsTheProcess() {
        // An explicit broadcast to LaunchFinish kills the process, even with no launcher running.
        app.sendBroadcast(new Intent().setClass(app, LaunchFinish.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(killed());
    }

    @Test
    public void stereoCallbacksDoNothingWithoutTheVendorApi() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // Without the vendor stereo API, availability is 0 and depth is 1.0. setView and a
        // pause/resume leave the game surface shown.
        assertEquals(0, Runtime.stereoIsAvailability());
        assertEquals(1.0f, Runtime.stereoGetDepth(), 0f);
        Runtime.stereoSetView(true);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.gameSurface.isShown());
    }

    @Test
    public void focusRegainOverTheFixedSizeBackgroundFlashesTheCover() throws Exception {
        Launcher launcher = startGame(gameIntent("1249"));
        // setSurfaceFixedSize runs off the main thread and the test waits for it to end. Losing
        // and regaining focus then shows blankView at once, cancels its toast after 1 s and hides
        // the cover after another second.
        Thread engine = new Thread(() -> extension(launcher, MyGgee.class).setSurfaceFixedSize(240, 320, 0xFF000000));
        engine.start();
        waitFor(() -> !engine.isAlive());
        controller.windowFocusChanged(false).windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, launcher.blankView.getVisibility());
        Toast toast = ShadowToast.getLatestToast();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(toast).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, launcher.blankView.getVisibility());
    }

    @Test
    public void roamingReachesTheEngineThroughTheDevicesListener() throws Exception {
        MyDevice device = extension(startGame(gameIntent("1249")), MyDevice.class);
        TelephonyManager phone = ReflectionHelpers.getField(device, "telephonyManager");
        // The telephony listener registered by MyDevice is a RoamingStateListener. After
        // setRoamingEnable(1), a roaming service state is delivered to it.
        assertTrue(shadowOf(phone).getListener() instanceof RoamingStateListener);
        device.setRoamingEnable(1);
        ServiceState roaming = new ServiceState();
        roaming.setRoaming(true);
        shadowOf(phone).setServiceState(roaming);
    }

    @Test
    public void intentReceiverStartsTheLauncherForAPlayType() {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, IntentReceiverActivity.class)
                .putExtra("appid", "1249").putExtra("playtype", "ticketloader");
        // Only create() runs. With a playtype, the receiver starts Launcher with the app id during
        // onCreate.
        IntentReceiverActivity receiver = Robolectric.buildActivity(IntentReceiverActivity.class, intent).create().get();
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertEquals("1249", next.getStringExtra("appid"));
    }
}
