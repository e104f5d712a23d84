/*
 * Robolectric tests of DownloadService driven through its AIDL binder against the shared stub
 * GameServer: a full download, install and uninstall; a download paused mid-body and resumed; a
 * failing .ro request retried and reported; an .ro answer without contents; a cancelled queued
 * download; and the service-check broadcast when the service is not running. The server's request
 * log lets each test prove which calls were made.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.DownloadEndpoints;
import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = new File(app.getFilesDir(), "RuntimeApps");

    /** The service's binder as a client in another process sees it (the service runs in ":download"). */
    private DSInterface bind() {
        Intent intent = new Intent(app, DownloadService.class).putExtra("rootdirectory", root.getPath());
        // Builds and creates the service with the rootdirectory extra, then keeps the binder its
        // onBind returns.
        final IBinder stub = Robolectric.buildService(DownloadService.class, intent).create().get().onBind(intent);
        // A plain Binder that only forwards transact has no local interface attached, so
        // asInterface returns a proxy and every call is marshalled through Parcels as across
        // processes.
        return DSInterfaceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        });
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of 200 ms looper time plus 30 ms real sleep: about 4.5 s of wall time
        // and 30 s of posted-task time before the final assert fails.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadsInstallsAndUninstallsThroughTheBinder() throws Exception {
        GameServer server = GameServer.shared();
        DSInterface ds = bind();
        ds.addFileDownload(server.base() + "app/gs/1.0.0/api/ticket/application.download.ro", "1249", "1", "Game", "Dev", "install");
        assertEquals(1, ds.getDownloadCount());
        assertEquals("Game", ds.getDownloadTitle(0));
        assertEquals("install", ds.getDownloadArg1(0));

        waitFor(() -> { try { return ds.getDownloadCount() == 0; } catch (RemoteException e) { throw new AssertionError(e); } });
        assertTrue(AppRegistry.hasExecutable(app, "1249", root.getPath()));
        assertEquals("1", AppRegistry.getAppInfo(app, "1249").versionCode);
        // The server must have logged the installed report for this application id.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("application.installed") && l.contains("applicationId=1249")));
        // 0 is the notification id after a successful run, unlike the packed values the failure
        // tests expect.
        assertEquals(0, ds.getNotificationId());

        ds.addUninstallItem("Game", "1249");
        assertEquals("1249", ds.getPendingAppId(0));
        waitFor(() -> !new File(root, "1249").exists());
        assertFalse(AppRegistry.isAppRegistered(app, "1249"));
    }

    interface Query { boolean get() throws RemoteException; }

    private static BooleanSupplier remote(Query q) {
        return () -> { try { return q.get(); } catch (RemoteException e) { throw new AssertionError(e); } };
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        GameServer server = GameServer.shared();
        byte[] rpk = new URL(server.base() + "api/ticket/application.body?appid=1249&buildnum=1").openStream().readAllBytes();
        int half = rpk.length / 2;
        CountDownLatch rest = new CountDownLatch(1);
        // The body's first answer stops half way until the test lets the rest go.
        server.on("application.body", r -> new GameServer.Reply(200, "application/octet-stream", rpk) {
            @Override
            public void write(OutputStream out) throws IOException {
                out.write(rpk, 0, half);
                out.flush();
                try { rest.await(20, TimeUnit.SECONDS); } catch (InterruptedException e) { }
                out.write(rpk, half, rpk.length - half);
            }
        });
        DSInterface ds = bind();
        try {
            ds.addFileDownload(server.base() + "app/gs/1.0.0/api/ticket/application.download.ro", "1249", "1", "Game", "Dev", "install");
            // Waits until exactly half the body is counted, so the pause lands while the server
            // holds the rest back.
            waitFor(remote(() -> ds.getDownloadProgress(0) == half));
            ds.pauseDownloads();
            waitFor(remote(() -> ds.getDownloadStatus(0) == 5));
            assertEquals(1, ds.getPausedState());
            // Worked example: for a 1000-byte body half is 500, so getDownloadType must report
            // 1000 and getDownloadSize 500 * 100 / 1000 = 50.
            assertEquals(rpk.length, ds.getDownloadType(0));
            assertEquals(half * 100 / rpk.length, ds.getDownloadSize(0));
            rest.countDown();
            waitFor(remote(() -> ds.getDownloadProgress(0) > half));
        } finally {
            // Releasing the latch again here keeps the server thread from sitting out its 20 s
            // wait when an assertion failed; a second countDown does nothing. DownloadEndpoints is
            // registered again because the shared server is reused by the other tests.
            rest.countDown();
            DownloadEndpoints.register(server);
        }
        // After resuming, the queue must empty with notification id 0 and the executable in place.
        ds.resumeDownloads();
        waitFor(remote(() -> ds.getDownloadCount() == 0));
        assertEquals(0, ds.getNotificationId());
        assertTrue(AppRegistry.hasExecutable(app, "1249", root.getPath()));
    }

    @Test
    public void failedRoRequestIsRetriedThenLeftAsTheLastError() throws Exception {
        GameServer server = GameServer.shared();
        DSInterface ds = bind();
        // Log entries before this index belong to earlier tests on the shared server and are left
        // out of the count.
        int seen = server.log.size();
        ds.addFileDownload(server.base() + "app/gs/1.0.0/api/ticket/no.such.ro", "78", "1", "Game", "Dev", "install");
        waitFor(remote(() -> ds.getDownloadCount() == 0));
        // 17 sits in the upper 16 bits and 404 in the lower: 17 * 65536 + 404 = 1114516.
        assertEquals((17 << 16) + 404, ds.getNotificationId());
        // Ten logged requests for the missing .ro path show the retries made before the error is
        // kept.
        assertEquals(10, server.log.subList(seen, server.log.size()).stream().filter(l -> l.contains("no.such.ro")).count());
    }

    @Test
    public void roAnswerWithoutContentsFailsTheDownload() throws Exception {
        GameServer server = GameServer.shared().on("refused.ro", r -> GameServer.Reply.text("text/xml", "<response><header code=\"E01\"/></response>"));
        DSInterface ds = bind();
        ds.addFileDownload(server.base() + "app/gs/1.0.0/api/ticket/refused.ro", "79", "1", "Game", "Dev", "install");
        waitFor(remote(() -> ds.getDownloadCount() == 0));
        // The header-only answer gives 20 << 16 = 1310720, with zero in the lower 16 bits.
        assertEquals(20 << 16, ds.getNotificationId());
    }

    @Test
    public void cancelStopsAQueuedDownload() throws Exception {
        GameServer server = GameServer.shared();
        DSInterface ds = bind();
        ds.addFileDownload(server.base() + "app/gs/1.0.0/api/ticket/application.download.ro", "77", "1", "Game", "Dev", "install");
        // Cancelled straight after queueing; no request naming appid=77 may reach the server.
        ds.cancelDownload("77");
        waitFor(() -> { try { return ds.getDownloadCount() == 0; } catch (RemoteException e) { throw new AssertionError(e); } });
        assertFalse(AppRegistry.isAppRegistered(app, "77"));
        assertFalse(server.log.stream().anyMatch(l -> l.contains("appid=77")));
    }

    @Test
    public void serviceCheckWithoutTheServiceDropsTheNotification() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(R.string.install_StartMessage, new Notification());
        // With no service running, the receiver must cancel the notification with the given id and
        // show the install_error toast for the title.
        new RPKPackageReceiver().onReceive(app, new Intent("android.intent.action.vividruntime.servicecheck")
                .putExtra("title", "Game").putExtra("install_notification_id", R.string.install_StartMessage));
        assertEquals(0, shadowOf(nm).size());
        assertEquals(app.getString(R.string.install_error, "Game"), ShadowToast.getTextOfLatestToast());
    }
}
