/*
 * The start command (README): starts the app under Robolectric as the home screen does, from the manifest's
 * MAIN/LAUNCHER intent, with the engine and game-server stand-ins, and prints what the screen shows.
 * Surefire runs it only when named: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * -Dstart.loggedin=true starts with a signed-in session and the game data installed; -Dstart.timeout=true as the trial timer does.
 */
package stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class StartApp {
    /** Server address the app keeps its session cookie for (TicketManager's server address). */
    public static String cookieUrl() throws Exception {
        return GameServer.shared().base() + "app/gs/1.0.0/";
    }

    /** A signed-in session, as the sign-in page leaves it. */
    public static void logIn() throws Exception {
        CookieManager.getInstance().setCookie(cookieUrl(), "ryoma_app_store_session_key=" + Long.toHexString(System.nanoTime()));
    }

    /** The game data as the download's install leaves it: the server's game package unpacked in <root>/1249, and its registry row. */
    public static void installGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int build = DownloadEndpoints.build("1249");
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(DownloadEndpoints.rpk("1249", build)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File f = new File(TicketDialogs.getRuntimeAppsDir() + "/1249", e.getName());
                f.getParentFile().mkdirs();
                Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        AppRegistry.insertApp(app, TicketDialogs.getRuntimeAppsDir(), "1249", app.getString(R.string.application_game_name), "1249", "" + build);
    }

    /** The launcher's intent for this app, as the home screen builds it from the manifest; the app installed with the permissions it requests. */
    public static Intent launchIntent() throws Exception {
        GameServer.shared();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts the activity the intent names and runs the main looper. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Installs an app that opens VIEW intents of the scheme (a browser, the store). */
    public static void handle(Context c, String scheme) {
        ComponentName viewer = new ComponentName("viewer." + scheme, "Viewer");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(c.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(c.getPackageManager()).addIntentFilterForActivity(viewer, f);
    }

    @Test
    public void start() throws Exception {
        Intent intent = launchIntent();
        if (Boolean.getBoolean("start.loggedin")) {
            logIn();
            installGame();
        }
        if (Boolean.getBoolean("start.timeout")) intent.putExtra("timeout", true);
        Activity a = start(intent);
        StringBuilder out = new StringBuilder("== " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "") + "\n");
        print(a.findViewById(android.R.id.content), "", out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.append("== dialog ").append(d.getClass().getName()).append("\n");
            print(d.getWindow().getDecorView(), "  ", out);
        }
        for (Intent i; (i = shadowOf(a.getApplication()).getNextStartedActivity()) != null; ) out.append("== started ").append(i).append(" ").append(i.getExtras()).append("\n");
        synchronized (GameServer.shared().log) { for (String r : GameServer.shared().log) out.append("== server got ").append(r).append("\n"); }
        System.out.println(out);
    }

    private static void print(View v, String indent, StringBuilder out) throws Exception {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException e) { }
        }
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append("\"");
        out.append("\n");
        if (v instanceof WebView) {
            PostingWebView w = Shadow.extract(v);
            out.append(indent).append("  url: ").append(w.getLastLoadedUrl()).append("\n");
            if (w.postedUrl != null) {
                out.append(indent).append("  posted: ").append(w.postedData).append("\n");
                if (w.postedUrl.startsWith("http")) out.append(indent).append("  page: ").append(fetch(w.postedUrl, w.postedData)).append("\n");
            }
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }

    /** The page the web view loads: the posted form sent to the server, as the web engine sends it. */
    private static String fetch(String url, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write(data.getBytes(StandardCharsets.UTF_8)); }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll(" +", " ").trim();
        }
    }
}
