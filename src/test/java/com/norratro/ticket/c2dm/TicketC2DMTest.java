/*
 * Drives the push broadcasts (a registration, then messages) at the app's own receiver. The
 * `deliver` helper runs that receiver on the main looper, then creates and starts the service it
 * was handed. The service's work finishes on another thread, so each test polls with `waitFor`
 * until a notification, a stored preference or a self-stop shows up. A test can then send the
 * notification's content intent and check which screen opens and with what extras. The tests share
 * one application, its notification manager, its secure preferences and some static fields, which
 * are reset where an earlier test would leave them set.
 */
package com.norratro.ticket.c2dm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stub.server.PostingWebView;
import stub.server.StartApp;

/** Push notifications: the broadcasts the C2DM server would cause, through the receiver and the service, then the notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class TicketC2DMTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test looks up notifications here by id. The tests expect the id to equal the message's
     * `n_type` (4 for the game message, 1 for mail).
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the broadcast, then runs the service the receiver started with it. */
    private ServiceController<TicketC2DMReceiverService> deliver(Intent intent) {
        // `setPackage` limits delivery to this app's receivers. The receiver only runs, and only
        // records the service it starts, once the main looper is idled.
        app.sendOrderedBroadcast(intent.setPackage(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TicketC2DMReceiverService.class.getName(), started.getComponent().getClassName());
        // Start id 1 with no flags. The service may still be working when this returns, which is
        // why callers poll afterwards.
        return Robolectric.buildService(TicketC2DMReceiverService.class, started).create().startCommand(0, 1);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 10 ms apart (about two seconds).
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
        // Asserting again after the loop makes a timeout fail the test instead of falling through.
        assertTrue(done.getAsBoolean());
    }

    /** Robolectric keeps every component in one process and only records a kill: it ends the process the killer is declared in. */
    private void assertKilledApartFromTheScreen(ComponentInfo killer) throws Exception {
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The screen survives only if TicketLoader is declared in a process other than the
        // killer's.
        assertNotEquals(app.getPackageManager().getActivityInfo(new ComponentName(app, TicketLoader.class), 0).processName, killer.processName);
        // Clearing the record lets the second check in the same test see only its own kill.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void pushMessageAndOtherAppsReplaceLeaveTheScreenRunning() throws Exception {
        // A message with only `ggee_info_key` shows nothing to wait for, so the test waits until
        // the service stops itself.
        ServiceController<TicketC2DMReceiverService> service = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ggee_info_key", "news"));
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The killer passed here is the service's own declared info, so its process name is
        // checked against the screen's.
        assertKilledApartFromTheScreen(app.getPackageManager().getServiceInfo(new ComponentName(app, TicketC2DMReceiverService.class), 0));

        // Robolectric registers manifest receivers by action only (no data scheme), so the system's broadcast is named to its receiver
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.other", null))
                .putExtra(Intent.EXTRA_REPLACING, true).setClass(app, TicketAppRemoveBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // A replace of another app's package must end the receiver's process just as the push
        // service did.
        assertKilledApartFromTheScreen(app.getPackageManager().getReceiverInfo(new ComponentName(app, TicketAppRemoveBroadcastReceiver.class), 0));
    }

    @Test
    public void gameMessageTapOpensTheGameInTheLauncher() throws Exception {
        // `l_type` 4 carries an app id rather than a URI, and the tap is expected to reach the
        // game launcher.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("version", "1").putExtra("a_number", "7")
                .putExtra("n_type", "4").putExtra("n_title", "Game").putExtra("n_msg", "New game")
                .putExtra("l_type", "4").putExtra("l_appid", "5678"));
        waitFor(() -> shadowOf(nm).getNotification(4) != null);
        shadowOf(nm).getNotification(4).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is resolved rather than read by component, because the tap's intent
        // is matched to Launcher through the package manager.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        StartApp.launchIntent(); // the app as installed: SD card, permissions, server
        ReflectionHelpers.setStaticField(Launcher.class, "quitting", false); // left by earlier tests in this JVM
        // Cleared for the same reason as `quitting`, so no device id from an earlier test reaches
        // this Launcher.
        ReflectionHelpers.setStaticField(RuntimeUtils.class, "deviceId", null);
        Launcher launcher = Robolectric.buildActivity(Launcher.class, view).setup().get();
        assertEquals("com.galsanix.gamecenter", launcher.getAppId());
        // The message's `l_appid` reaches the launched runtime as its only argument.
        assertArrayEquals(new String[] {"5678"}, ReflectionHelpers.getField(launcher, "runtimeArgs"));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void messageShowsCountedNotificationAndTapOpensTicketLoader() throws Exception {
        // Registering first makes the later message's handling happen with push enabled. The
        // stored id is written off the main thread, so the test waits for it.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        waitFor(() -> C2DMManager.isEnabled(app));

        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("version", "1").putExtra("a_number", "42")
                .putExtra("n_type", "1").putExtra("n_title", "Mail").putExtra("n_msg", "You have mail")
                .putExtra("l_type", "1").putExtra("l_uri", "https://store.example/mail"));
        // One mail message brings the mail counter under this key, as it stands, to "1".
        waitFor(() -> "1".equals(RuntimeUtils.loadSecurePref(app, "nofitcation_number_mail", "lkjvaserma3chav3")));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("You have mail", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketLoader.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://store.example/mail", opened.getStringExtra("openurl"));
        // Opening the mail empties the counter back to "".
        assertEquals("", RuntimeUtils.loadSecurePref(app, "nofitcation_number_mail", "lkjvaserma3chav3"));
        // The tap also leaves no notification posted.
        assertEquals(0, shadowOf(nm).size());
        StartApp.launchIntent(); // the app as installed: SD card, permissions, server
        // The screen is started only after `launchIntent` has set up the installed state, so it
        // can load the URL instead of stopping at setup.
        TicketLoader loader = (TicketLoader) StartApp.start(opened);
        ShadowWebView web = shadowOf((WebView) loader.findViewById(R.id.ticket_webview));
        assertEquals("https://store.example/mail", web.getLastLoadedUrl());
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void urlTapWhileTheTicketLoaderIsShownRestartsItOnTheUrl() throws Exception {
        Intent launch = StartApp.launchIntent();
        StartApp.logIn();
        StartApp.installGame();
        ActivityController<TicketLoader> shown = Robolectric.buildActivity(TicketLoader.class, launch).setup();
        // Without this, `deliver` would take the menu's update-check service as the next started
        // service and fail its class check.
        shadowOf(app).clearStartedServices(); // the menu's update check
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("version", "1").putExtra("a_number", "3")
                .putExtra("n_type", "1").putExtra("n_title", "Mail").putExtra("n_msg", "You have mail")
                .putExtra("l_type", "1").putExtra("l_uri", "https://store.example/news"));
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        shadowOf(nm).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The shown TicketLoader receives the tap as a new intent rather than being created again.
        shown.newIntent(tap);
        Intent restart = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals("https://store.example/news", restart.getStringExtra("openurl"));
        // Rather than loading the URL in place, it starts a fresh TicketLoader with `openurl` and
        // finishes itself.
        assertTrue(shown.get().isFinishing());
        TicketLoader loader = Robolectric.buildActivity(TicketLoader.class, restart).setup().get();
        assertEquals("https://store.example/news", shadowOf((WebView) loader.findViewById(R.id.ticket_webview)).getLastLoadedUrl());
    }
}
