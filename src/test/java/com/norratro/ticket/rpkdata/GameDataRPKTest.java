package com.norratro.ticket.rpkdata;

import static com.galsanix.vividruntime.launcher.DownloadServiceTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.GameServer;
import stub.server.LauncherEndpoints;

@RunWith(RobolectricTestRunner.class)
public class GameDataRPKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so results added by another thread are seen by the polling test
     * thread.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private GameServer server;
    private GameDataRPK data;

    @Before
    public void setUp() throws Exception {
        server = GameServer.shared();
        // The runtime apps directory lives on external storage, so it must read as mounted before
        // any download or install.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // DownloadService runs in its own process; RpkDownloader binds it with these extras.
        Intent intent = new Intent(app, DownloadService.class).putExtra("rootdirectory", TicketDialogs.getRuntimeAppsDir())
                .putExtra("cookie_url", TicketLoader.cookieUrl);
        // The service is created with the same extras the downloader binds with, so its root
        // directory and cookie URL match the app's.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // From here on, binding to that component returns this in-process service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(intent));
        // Robolectric calls onServiceDisconnected on unbind, which Android does only when the service's process dies.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
    }

    private void open(Intent intent) {
        TicketLoader activity = Robolectric.buildActivity(TicketLoader.class, intent).setup().get();
        // Each `open` replaces `data`, so a test that calls it twice works with the second screen
        // from then on.
        data = new GameDataRPK(activity, "1249");
        // Load results go into the list; the second listener's codes are ignored.
        data.setLoadListener(results::add, code -> { });
    }

    @Test
    public void licenceRefusalEndsTheDownload() throws Exception {
        open(new Intent());
        // With the licence permission granted, the check runs and refuses. Tests that leave it out
        // get through to the download (result 0).
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        int seen = server.log.size();
        data.downloadRpk();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(2), results);
        assertTrue(server.log.get(seen).contains("application.getInfo"));
        // Exactly one request reaches the server: the info fetch and nothing after the refusal.
        assertEquals(seen + 1, server.log.size());
    }

    @Test
    public void downloadsAndInstallsAfterTheLicenceCheck() throws Exception {
        open(new Intent());
        assertTrue(data.fetchBuildNo());
        // Message 50 on the handler, run by idling the main looper, shows the progress dialog and
        // begins the download.
        data.handler.sendEmptyMessage(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.progressDialog.isShowing());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertTrue(data.isInstalled());
        // The dialog is dismissed through the main looper, so it still shows until the looper is
        // idled again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.progressDialog.isShowing());
        assertTrue(server.log.stream().anyMatch(l -> l.contains("application.installed")));
    }

    @Test
    public void cancelFromTheProgressDialogStopsTheDownload() throws Exception {
        open(new Intent());
        assertTrue(data.fetchBuildNo());
        data.handler.sendEmptyMessage(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button is the cancel, which ends the download with result 3 and
        // installs nothing.
        data.progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(3), results);
        assertFalse(data.isInstalled());
    }

    /** The game data as an install leaves it: files under the apps dir and the registry row. */
    private void installed(int build) throws Exception {
        File dir = new File(TicketDialogs.getRuntimeAppsDir(), "1249");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            // The `build` attribute is the installed build number that update checks compare with
            // the server's.
            w.write("<config><application build=\"" + build + "\" version=\"1.0\"/><executable>main.exe</executable></config>");
        }
        new File(dir, "main.exe").createNewFile();
        // The registry row is written as well, so the game counts as installed beyond its files.
        AppRegistry.insertApp(app, TicketDialogs.getRuntimeAppsDir(), "1249", "Game", "Dev", "");
    }

    @Test
    public void trialReturnsInTimeoutModeElseDownloadsOrPlays() throws Exception {
        open(new Intent().putExtra("timeout", true));
        data.playTrial();
        // With `timeout` set, `playTrial` returns this result code to the caller and finishes
        // without downloading.
        assertEquals(131077, shadowOf(data.activity).getResultCode());
        assertTrue(data.activity.isFinishing());

        open(new Intent());
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        int seen = server.log.size();
        data.playTrial();
        waitFor(() -> !results.isEmpty());
        assertTrue(server.log.get(seen).contains("application.getInfo"));
        assertEquals(List.of(2), results);

        installed(1);
        results.clear();
        data.playTrial();
        // Once the game is installed, `playTrial` reports 0 at once, with no waiting.
        assertEquals(List.of(0), results);
    }

    @Test
    public void versionCheckSaysNoUpdateThenUpdatesBehindTheLicenceCheck() throws Exception {
        installed(1);
        open(new Intent());
        data.checkVersion();
        String noUpdate = app.getString(R.string.ticket_rpk_no_update);
        // With build 1 installed and no newer build on the server, the check ends in a dialog
        // carrying the no-update text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noUpdate.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // A newer build, 2, makes the next check take the update path, which then hits the licence
        // refusal.
        LauncherEndpoints.rpkBuilds.put("1249", 2);
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        data.checkVersion();
        waitFor(() -> !results.isEmpty());
        LauncherEndpoints.rpkBuilds.remove("1249");
        assertEquals(List.of(2), results);
        // The refused update is kept as an update error.
        assertTrue(data.hasUpdateError());
    }

    @Test
    public void updateCheckServiceFlagsTheUpdateForTheMenu() throws Exception {
        installed(1);
        // The property is set only around `open`, because the receiver registration it validates
        // happens while the screen and GameDataRPK are built.
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // registerReceiver as on Android 14
        open(new Intent());
        System.clearProperty("robolectric.validateReceiverExportFlags");
        List<Boolean> shown = new CopyOnWriteArrayList<>();
        data.setUpdateListener(() -> shown.add(true));
        LauncherEndpoints.rpkBuilds.put("1249", 2);
        // `start` starts the update-check service, which the test then runs itself; its finding
        // reaches the listener from another thread.
        data.start();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(GameDataRPKUpdateCheckService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(GameDataRPKUpdateCheckService.class, check).create().startCommand(0, 1);
        waitFor(() -> !shown.isEmpty());
        LauncherEndpoints.rpkBuilds.remove("1249");
    }

    @Test
    public void savedApkUpdateOpensTheStorePage() {
        open(new Intent());
        // A saved APK update URL makes `start` show a dialog whose positive button opens that URL.
        RuntimeUtils.saveSecurePref(app, "apk_update_url", "market://details?id=apk2", "uowi3ujlsadf43fj");
        data.start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=apk2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteRemovesTheGameData() throws Exception {
        installed(1);
        open(new Intent());
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        // Uninstalling deletes the game's directory under the apps dir and then starts the
        // download again.
        data.onUninstall();
        waitFor(() -> !results.isEmpty());
        assertFalse(new File(TicketDialogs.getRuntimeAppsDir(), "1249").exists());
        assertEquals(List.of(2), results); // then its download, as at start without it; the licence check refuses it
    }
}
