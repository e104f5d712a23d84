/*
 * Robolectric tests of the ticket loader screen started through StartApp. PostingWebView replaces
 * the platform web view, so each test can read the URL and form data a page was posted with and
 * can reach the page's JavaScript bridge. Each test first shapes the start state: signed in or
 * not, game installed or not, storage or network missing, and the launch extras. It then drives
 * the screen through menus, keys, dialogs and bridge callbacks. Requests the screen makes land in
 * the shared GameServer log, which some tests read from a remembered size onward. Work done off
 * the main thread is awaited with waitFor and by idling the main looper.
 */
package com.galsanix.vividruntime.ticketloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.ExtSlidingDrawer;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stub.server.GameServer;
import stub.server.PostingWebView;
import stub.server.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class TicketLoaderTest {
    /**
     * Only usable while the screen shows its ticket web view; the signed-in game menu test asserts
     * that this view is absent.
     */
    private static PostingWebView web(TicketLoader a) {
        return Shadow.extract(a.findViewById(R.id.ticket_webview));
    }

    /**
     * Lays down the files of an installed app 1249: an empty game.exe and a config.xml that names
     * it with build 3 and the given platform version. It then registers the app with AppRegistry
     * under the runtime apps dir, so launch checks read that platform version. The version-up test
     * passes 101.
     */
    private static void install(Context c, String platformVersion) throws Exception {
        File dir = new File(TicketDialogs.getRuntimeAppsDir(), "1249");
        dir.mkdirs();
        new File(dir, "game.exe").createNewFile();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application build=\"3\" version=\"1.0\" platformversion=\"" + platformVersion + "\"/><executable>game.exe</executable></config>");
        }
        AppRegistry.insertApp(c, TicketDialogs.getRuntimeAppsDir(), "1249", "Game", "Dev", "3");
    }

    @Test
    public void loggedOutStartPostsTheLoginPage() throws Exception {
        // Nothing marks the user as signed in, so the screen posts the sign-in page. The body must
        // carry app id 1249 followed by the imsi field, and start must also create the data folder
        // and the .nomedia file in the runtime apps dir.
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        assertEquals(StartApp.cookieUrl() + "view/ticket/signIn.html", web(a).postedUrl);
        assertTrue(web(a).postedData, web(a).postedData.contains("&applicationId=1249&imsi="));
        assertTrue(new File(TicketDialogs.getRuntimeAppsDir(), "data").isDirectory());
        assertTrue(new File(TicketDialogs.getRuntimeAppsDir(), ".nomedia").isFile());
    }

    @Test
    public void timeoutOfflineShowsTheTrialOverPageOfTheLocale() throws Exception {
        Intent intent = StartApp.launchIntent().putExtra("timeout", true);
        // With no active network and the timeout extra set, the trial-over page must come from the
        // bundled en assets, not from the server.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TicketLoader a = (TicketLoader) StartApp.start(intent);
        assertEquals("file:///android_asset/webview/en/view/error_freetoplay.html", web(a).postedUrl);
    }

    @Test
    public void loggedInWithTheGameShowsTheGameMenuAndItsActions() throws Exception {
        Intent intent = StartApp.launchIntent();
        // The launch intent is built first. Sign-in and the installed game are set up before the
        // activity starts, so the screen opens on the game menu instead of the ticket web view.
        StartApp.logIn();
        StartApp.installGame();
        TicketLoader a = (TicketLoader) StartApp.start(intent);
        assertNull(a.findViewById(R.id.ticket_webview));
        assertEquals("Game 1249", ((TextView) a.findViewById(R.id.menu_main_game_title)).getText().toString());
        assertEquals("Ver. 1.1", ((TextView) a.findViewById(R.id.menu_main_game_version)).getText().toString());
        assertTrue(((ExtSlidingDrawer) a.findViewById(R.id.menu_main)).isOpened());
        PostingWebView page = Shadow.extract(a.findViewById(R.id.game_menu_web_view));
        assertEquals(RuntimeConstants.jacketSocialUrl, page.postedUrl);
        // The menu page's body must open with the app id and end with the launch page code and the
        // referer code. The assertion prints the body on failure.
        assertTrue(page.postedData, page.postedData.startsWith("applicationId=1249&") && page.postedData.endsWith("&targetPageCode=AMLAUNCH&refererPageCode=1"));

        // menu key: the menu's options menu (help, finish, refresh, setting, more: clean, game init, licenses)
        RoboMenu menu = new RoboMenu(a);
        // Filled directly into a RoboMenu because no menu key press is simulated. Expect 5
        // top-level items, with item id 6 holding a 3-item submenu.
        a.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());
        assertEquals(3, menu.findItem(6).getSubMenu().size());
        // Item 1 re-posts the same menu web view, this time ending with the HELP target code.
        shadowOf(a).clickMenuItem(1);
        assertTrue(page.postedData.endsWith("&targetPageCode=HELP&refererPageCode=1"));
        // A full down-then-up back press must raise a dialog whose message is the MainFinish_Title
        // text.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.MainFinish_Title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        a.findViewById(R.id.menu_main_btn_share).performClick();
        assertEquals(a.getString(R.string.share_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // update: the data update, behind the licence check the server stand-in refuses
        int seen = GameServer.shared().log.size();
        a.findViewById(R.id.menu_main_btn_update).performClick();
        String error = a.getString(R.string.ticket_rpk_update_error);
        // The error dialog appears only after a background request, so it is polled with waitFor
        // rather than checked at once.
        assertTrue(waitFor(() -> error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(GameServer.shared().log.get(seen).contains("application.getInfo"));

        // Start must hand app id 1249 to Launcher and close the ticket screen.
        a.findViewById(R.id.menu_main_btn_start).performClick();
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), launch.getComponent().getClassName());
        assertEquals("1249", launch.getStringExtra("appid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedInWithoutTheGameStartsItsDownloadWhichTheLicenceCheckRefuses() throws Exception {
        Intent intent = StartApp.launchIntent();
        StartApp.logIn();
        TicketLoader a = (TicketLoader) StartApp.start(intent);
        // Without the game installed, the screen begins its download. After the getInfo request
        // for 1249, the ticket page must end on the bundled error page.
        assertTrue(waitFor(() -> "file:///android_asset/webview/en/view/error.html".equals(web(a).postedUrl)));
        assertTrue(GameServer.shared().log.stream().anyMatch(r -> r.contains("application.getInfo") && r.contains("applicationId=1249")));
        // getLatestDialog is dereferenced, so a dialog must have been shown during the attempt,
        // and it must be closed by the end.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gameInitFromTheMenuResetsTheAccountRefreshesTheMenuAndRestartsOnPause() throws Exception {
        Intent intent = StartApp.launchIntent();
        StartApp.logIn();
        StartApp.installGame();
        // Built with buildActivity rather than StartApp.start so the controller stays available
        // for the pause at the end.
        ActivityController<TicketLoader> c = Robolectric.buildActivity(TicketLoader.class, intent).setup();
        TicketLoader a = c.get();
        View update = a.findViewById(R.id.menu_main_layout_update_visible);
        // Forced visible so that hiding it becomes an observable sign that the menu was refreshed.
        update.setVisibility(View.VISIBLE);
        int seen = GameServer.shared().log.size();
        // Item 2 is game init. Its first dialog is confirmed, the looper is idled so the second
        // dialog can appear, and that one is confirmed too.
        shadowOf(a).clickMenuItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.jacket_webview_game_init_message2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Game init must hide the update row and delete the app folder. Unlike the update button,
        // it must send no server request. The 300 ms sleep gives any background request time to
        // reach the log before its size is compared.
        assertTrue(waitFor(() -> update.getVisibility() == View.GONE));
        assertFalse(new File(TicketDialogs.getRuntimeAppsDir(), "1249").exists());
        Thread.sleep(300);
        assertEquals(seen, GameServer.shared().log.size());
        c.pause();
        // Intent does not override equals, so this checks that the very same launch intent object
        // is restarted on pause, followed by the process being killed.
        assertEquals(intent, shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Polls up to 300 times, sleeping 50 ms before each idle of the main looper, about fifteen
     * seconds in all. Unlike Screens.until, it returns the result and leaves the assertion to the
     * caller.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void noSdCardShowsTheDialogAndFinishes() throws Exception {
        Intent intent = StartApp.launchIntent();
        // Set before start, so the screen sees removed external storage while it is being created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TicketLoader a = (TicketLoader) StartApp.start(intent);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.Main_no_sdcard_dlg_msg), shadowOf(d).getMessage());
        // Confirming must close the screen. The looper is idled first so any work the click posted
        // has run.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void licensesMenuShowsTheLicenseTextPagedByNext() throws Exception {
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        // Item 5 opens the licenses dialog. The first child group of its view holds the text at
        // index 0 and a next button at index 1.
        shadowOf(a).clickMenuItem(5);
        ViewGroup page = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // The first page's text must be the whole licenses.txt asset, read as UTF-8. After one
        // press of next, the button must be gone.
        String text = new String(a.getAssets().open("licenses.txt").readAllBytes(), "UTF-8");
        assertEquals(text, ((TextView) page.getChildAt(0)).getText().toString());
        page.getChildAt(1).performClick();
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
    }

    @Test
    public void backGoesBackOrFinishesAfterAFailedPage() throws Exception {
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        View w = a.findViewById(R.id.ticket_webview);
        // With history available, back must call goBack exactly once. After a load error has been
        // reported, the same press must finish the activity instead.
        web(a).setCanGoBack(true);
        back(w);
        assertEquals(1, web(a).getGoBackInvocations());
        web(a).getWebViewClient().onReceivedError((android.webkit.WebView) w, -2, "failed", "http://x.example/");
        back(w);
        assertTrue(a.isFinishing());
    }

    /**
     * Down then up is dispatched to the web view itself, so only the view's own key handling sees
     * the press.
     */
    private static void back(View w) {
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchGameStartsTheLauncherWithTheTicketExtras() throws Exception {
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        // Called directly on the test thread. The Launcher intent must carry the ticket play type,
        // the cookie URL, the runtime apps dir, the portal and package extras, and an empty
        // arguments array, and the screen must finish.
        a.callback.launchGame();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), i.getComponent().getClassName());
        assertEquals("1249", i.getStringExtra("appid"));
        assertEquals("ticketloader", i.getStringExtra("playtype"));
        assertEquals(StartApp.cookieUrl(), i.getStringExtra("cookie_url"));
        assertEquals(TicketDialogs.getRuntimeAppsDir(), i.getStringExtra("rootdirectory"));
        assertEquals("http://portal.example/global/view/top/index.html", i.getStringExtra("url_ggee"));
        assertEquals("com.norratro.gamecenterglobal com.norratro.gamecenterglobal.GGeeGamecenter", i.getStringExtra("package_ggee"));
        assertEquals(0, i.getStringArrayExtra("arguments").length);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newerPlatformVersionRequiresTheVersionUp() throws Exception {
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        // Installed after the screen has started, so the platform version 101 is seen only by the
        // launchGame call below.
        install(a, "101");
        Thread bridge = new Thread(a.callback::launchGame); // as the page's ticket_launchGame calls it
        bridge.start();
        bridge.join();
        // The dialog only appears after this idle, so launchGame running on another thread hands
        // its dialog to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.Main_versionup_mandatory_msg), shadowOf(d).getMessage());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming must open this package's store page through a market URI and leave the screen
        // open.
        assertEquals(Uri.parse("market://details?id=com.norratro.vividruntime.gg_1249"), shadowOf(a).getNextStartedActivity().getData());
        assertFalse(a.isFinishing());
    }

    @Test
    public void otherTicketAppMissingOpensItsStorePage() throws Exception {
        TicketLoader a = (TicketLoader) StartApp.start(StartApp.launchIntent());
        // With activity checking on, Robolectric throws from startActivity when nothing resolves
        // the intent, so StartApp.handle is called for the market scheme before launching app
        // 1300, which this test never installs.
        shadowOf(a.getApplication()).checkActivities(true);
        StartApp.handle(a, "market");
        a.callback.launchMenuItem("1300");
        assertEquals(Uri.parse("market://details?id=com.norratro.vividruntime.gg_1300"), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void returnFromTheBrowserOrANewViewIntentRestartsTheScreen() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("vividruntime://launch/1249/"));
        StartApp.launchIntent();
        ActivityController<TicketLoader> c = Robolectric.buildActivity(TicketLoader.class, view);
        // Marked as not the task root before setup, so creation must relaunch the screen with
        // NEW_TASK and REORDER_TO_FRONT and then finish.
        shadowOf(c.get()).setIsTaskRoot(false);
        TicketLoader a = c.setup().get();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(view.getData(), again.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, again.getFlags());
        assertTrue(a.isFinishing());

        ActivityController<TicketLoader> d = Robolectric.buildActivity(TicketLoader.class, StartApp.launchIntent()).setup();
        // A view intent delivered to a running screen must also relaunch it with the same data,
        // finish it and kill the process.
        d.newIntent(view);
        assertEquals(view.getData(), shadowOf(d.get()).getNextStartedActivity().getData());
        assertTrue(d.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Shorthand for the Robolectric application used as a context.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
