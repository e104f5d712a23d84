package com.norratro.ticket.rpkdata;

import static com.galsanix.vividruntime.launcher.DownloadServiceTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.ticket.dialog.TicketDialogs;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataRPKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private GameServer server;
    private GameDataRPK data;

    @Before
    public void setUp() throws Exception {
        server = GameServer.shared();
        // DownloadService runs in its own process; RpkDownloader binds it with these extras.
        Intent intent = new Intent(app, DownloadService.class).putExtra("rootdirectory", TicketDialogs.getRuntimeAppsDir())
                .putExtra("cookie_url", TicketLoader.cookieUrl);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(intent));
        // Robolectric calls onServiceDisconnected on unbind, which Android does only when the service's process dies.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
    }

    private void open(Intent intent) {
        TicketLoader activity = Robolectric.buildActivity(TicketLoader.class, intent).setup().get();
        data = new GameDataRPK(activity, "1249");
        data.setLoadListener(results::add, code -> { });
    }

    @Test
    public void licenceRefusalEndsTheDownload() throws Exception {
        open(new Intent());
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        int seen = server.log.size();
        data.downloadRpk();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(2), results);
        assertTrue(server.log.get(seen).contains("application.getInfo"));
        assertEquals(seen + 1, server.log.size());
    }

    @Test
    public void downloadsAndInstallsAfterTheLicenceCheck() throws Exception {
        open(new Intent());
        assertTrue(data.fetchBuildNo());
        data.handler.sendEmptyMessage(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(data.progressDialog.isShowing());
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(0), results);
        assertTrue(data.isInstalled());
        assertFalse(data.progressDialog.isShowing());
        assertTrue(server.log.stream().anyMatch(l -> l.contains("application.installed")));
    }
}
