/*
 * Tests MyDeviceUtil's download, uninstall and market spinner calls against a DownloadService
 * built in this process and bound through the shadow application. A download of app 3001 from the
 * stub server must show a notification in an existing channel, finish with error code 0 and leave
 * the app's executable under the Launcher's root. Uninstall must then remove the app's directory
 * and its registry entry. Last, the spinner handed over from MyGgee is hidden and shown again
 * through the extension.
 */
package com.galsanix.vividruntime.launcher.extension;

import static com.galsanix.vividruntime.launcher.DownloadServiceTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceUtilTest {

    @Test
    public void downloadsUninstallsAndShowsTheMarketSpinner() throws Exception {
        Engine.start();
        MyDeviceUtil util = Engine.ext(MyDeviceUtil.class);
        Application app = RuntimeEnvironment.getApplication();
        String root = new File(app.getFilesDir(), "RuntimeApps").getPath();
        // The service runs in its own process; the extension binds it with the Launcher's root dir.
        Intent intent = new Intent(app, DownloadService.class).putExtra("rootdirectory", root);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        // Any bindService for DownloadService now gets the binder of the service built above, with
        // the same root directory the extension passes.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(intent));
        // Robolectric calls onServiceDisconnected on unbind, which Android does only when the service's process dies.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        // No download folder, as before the ticket loader ever downloaded (earlier tests may have left one).
        File dl = new File(RuntimeConstants.downloadDir);
        for (File f : dl.exists() ? dl.listFiles() : new File[0]) f.delete();
        // A folder can be deleted only once empty, which is why its files are removed first.
        assertTrue(!dl.exists() || dl.delete());

        // applicationDownload blocks, so it runs on its own thread while the main looper keeps
        // going; it returns nothing, hence null.
        Engine.result(Engine.call(() -> { util.applicationDownload(GameServer.shared().base() + "app/gs/1.0.0/api/ticket/application.download.ro",
                "3001", "1", "Game", "Dev", 5, "install"); return null; }));
        // The download's notification is shown on API 26+ only in a channel that exists.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification is looked up by the ID the service posts it with, the install start
        // message string.
        waitFor(() -> shadowOf(nm).getNotification(R.string.install_StartMessage) != null);
        String channel = shadowOf(nm).getNotification(R.string.install_StartMessage).getChannelId();
        assertTrue(channel != null && nm.getNotificationChannel(channel) != null);
        // -1 from the info lookup means no download for 3001 is still listed, and the check waits
        // until the service is bound too.
        waitFor(() -> util.isServiceInterface() && util.getDownloadApplicationInfoFromId("3001") == -1);
        assertEquals(0, util.getDownloadApplicationGetLastErrorCode());
        assertTrue(AppRegistry.hasExecutable(app, "3001", root));
        // The extension's intent for the service carries the Launcher's root and the API URL as
        // the cookie URL.
        assertEquals(root, util.mServiceIntent.getStringExtra("rootdirectory"));
        assertEquals(RuntimeConstants.apiUrl, util.mServiceIntent.getStringExtra("cookie_url"));

        util.applicationUninstall("3001", "Game");
        // Uninstall removes the app's folder under the root asynchronously, so the test waits for
        // it to go.
        waitFor(() -> !new File(root, "3001").exists());
        assertFalse(AppRegistry.isAppRegistered(app, "3001"));

        // The Launcher hands the bar over in game-center mode.
        MyDeviceUtil.setMarketProgress(MyGgee.progressBar);
        // 0 hides the spinner and 1 shows it; each change is posted to the main looper, hence the
        // waits.
        util.setMarketProgressVisible(0);
        Engine.until(() -> MyGgee.progressBar.getVisibility() == View.GONE);
        util.setMarketProgressVisible(1);
        Engine.until(() -> MyGgee.progressBar.getVisibility() == View.VISIBLE);
    }
}
