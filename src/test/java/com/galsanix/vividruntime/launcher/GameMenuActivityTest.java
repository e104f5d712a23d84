/*
 * Exercises the game menu screen under Robolectric. Each test registers a game on disk and in
 * AppRegistry with register, then reaches GameMenuActivity through IntentReceiverActivity with
 * open. It then drives buttons, the options menu, key events, touch flings and the page's
 * JavaScript bridge, and checks the intents started, the dialogs shown and the data posted to the
 * page. PostingWebView is the WebView shadow, so the URL and body of the page post can be read
 * back. The @Before step clears static flags so an earlier test's start request, app id or
 * killed-process record can't leak into the next one.
 */
package com.galsanix.vividruntime.launcher;

import stub.server.PostingWebView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class GameMenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open and kept so a test can deliver a second intent to the live menu, as
     * anotherGamesIntentAsksToResume does.
     */
    private ActivityController<GameMenuActivity> controller;

    /** Installs a game as the download does: config.xml and icon under RuntimeApps, and the registry row. */
    static void register(Application app, String id, String platformVersion) throws Exception {
        // One subdirectory per app id, in the same RuntimeApps directory the Launcher reads.
        File dir = new File(Launcher.getRuntimeAppsDir(), id);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            // Writes build 3, version 1.2 and the given platformversion. The menu shows the
            // version as "Ver. 1.2". With a platformversion of 200 instead of 100, the start
            // button shows the mandatory-update dialog instead of launching.
            w.write("<config><application build=\"3\" version=\"1.2\" platformversion=\"" + platformVersion
                    + "\"/><icon width=\"90\">icon.png</icon><orientation>portrait</orientation></config>");
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "icon.png"))) {
            // Writes a real 4x4 PNG so the menu can decode it into the BitmapDrawable that
            // showsTheMenuAndStartsTheGame expects on the app button.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The registry row supplies the title "Game <id>", which the menu title and the resume
        // dialog both display.
        AppRegistry.insertApp(app, Launcher.getRuntimeAppsDir(), id, "Game " + id, "Dev", "");
    }

    @Before
    public void reset() throws Exception {
        // startGameRequested is a private static field, so it is reset by reflection. Otherwise a
        // value left by an earlier test would be seen by the next one.
        IntentReceiverActivity.resetAppId();
        Field f = GameMenuActivity.class.getDeclaredField("startGameRequested");
        f.setAccessible(true);
        f.setBoolean(null, false);
        // Killed-process records are cleared so that wasKilled only reports kills made during the
        // current test.
        ShadowProcess.clearKilledProcesses();
    }

    /** Opens the menu as the app does: IntentReceiverActivity without "playtype" forwards to GameMenuActivity. */
    private GameMenuActivity open(String id) {
        Intent main = new Intent(Intent.ACTION_MAIN).setClassName(app, IntentReceiverActivity.class.getName()).putExtra("appid", id);
        IntentReceiverActivity receiver = Robolectric.buildActivity(IntentReceiverActivity.class, main).setup().get();
        // Robolectric only records the forwarding startActivity call. The recorded intent is
        // checked here and then used to build the real menu activity.
        Intent next = shadowOf(receiver).getNextStartedActivity();
        assertEquals(GameMenuActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameMenuActivity.class, next).setup();
        return controller.get();
    }

    private static JacketView.JI bridge(GameMenuActivity a) {
        // Returns the page's JavaScript interface registered under "vividruntime". Tests call its
        // methods directly, as the page script would.
        return (JacketView.JI) shadowOf((GameMenuWebView) a.findViewById(R.id.game_menu_web_view)).getJavascriptInterface("vividruntime");
    }

    @Test
    public void showsTheMenuAndStartsTheGame() throws Exception {
        register(app, "5001", "100");
        GameMenuActivity a = open("5001");
        assertEquals("Game 5001", ((TextView) a.findViewById(R.id.menu_main_game_title)).getText().toString());
        assertEquals("Ver. 1.2", ((TextView) a.findViewById(R.id.menu_main_game_version)).getText().toString());
        assertTrue(((ExtSlidingDrawer) a.findViewById(R.id.menu_main)).isOpened());
        assertTrue(((ImageView) a.findViewById(R.id.menu_main_btn_appli)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, a.findViewById(R.id.game_menu_image_splash_logo1).getVisibility());
        a.findViewById(R.id.menu_main_btn_share).performClick();
        // The share button opens a dialog titled with the share_title string.
        assertEquals(app.getString(R.string.share_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The extracted PostingWebView shadow holds the URL and form body of the last post. The
        // body starts with the app id and vh=1 and ends with the AMLAUNCH target page code and
        // referer code 1.
        PostingWebView web = Shadow.extract(a.findViewById(R.id.game_menu_web_view));
        assertEquals(RuntimeConstants.jacketSocialUrl, web.postedUrl);
        assertTrue(web.postedData, web.postedData.startsWith("applicationId=5001&vh=1&") && web.postedData.endsWith("&targetPageCode=AMLAUNCH&refererPageCode=1"));

        // Options menu item 1 posts the page again with the HELP target code.
        shadowOf(a).clickMenuItem(1);
        assertTrue(web.postedData.endsWith("&targetPageCode=HELP&refererPageCode=1"));

        // Start hands the app id to Launcher and finishes the menu.
        a.findViewById(R.id.menu_main_btn_start).performClick();
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), launch.getComponent().getClassName());
        assertEquals("5001", launch.getStringExtra("appid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareButtonSendsTheGameToTheChosenApp() throws Exception {
        register(app, "5001", "100");
        // Registers two targets for text/plain ACTION_SEND. The chooser lists them in this order,
        // so row 0 is the mail package and row 1 is the other one.
        for (String pkg : new String[] {"com.example.mail", "com.facebook.katana"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Share";
            target.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
        }
        GameMenuActivity a = open("5001");
        // Row 0 gets the full message: title, share_msg, a hashtag of service_name, the download
        // URL and the share_search text in brackets. Row 1 gets only the bare download URL.
        String url = TicketLoaderConfig.getInstance().getDownloadUrl(a, "5001");
        String text = "Game 5001" + a.getString(R.string.share_msg) + " #" + a.getString(R.string.service_name) + " " + url
                + " [" + a.getString(R.string.share_search) + "]";
        String[] sent = {text, url};
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.menu_main_btn_share).performClick();
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            View item = chooser.getListView().getAdapter().getView(i, null, chooser.getListView());
            assertEquals(i == 0 ? "com.example.mail" : "com.facebook.katana",
                    ((TextView) item.findViewById(R.id.finish_dialog_title)).getText().toString());
            // Picking a row starts a wrapper intent whose EXTRA_INTENT holds the send intent. The
            // subject is share_subject for both targets.
            shadowOf(chooser).clickOnItem(i);
            Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(sent[i], send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(a.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void aNewerPlatformVersionBlocksTheStart() throws Exception {
        register(app, "5001", "200");
        GameMenuActivity a = open("5001");
        // With platformversion 200, the start click leaves the menu open and shows the mandatory
        // update message instead of launching.
        a.findViewById(R.id.menu_main_btn_start).performClick();
        assertFalse(a.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Main_versionup_mandatory_msg), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work the button click posts runs before the started intent
        // is read. The positive button opens url_apk_download.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.url_apk_download), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void anotherGamesIntentAsksToResume() throws Exception {
        register(app, "5001", "100");
        register(app, "5002", "100");
        GameMenuActivity a = open("5001");
        Intent other = new Intent(Intent.ACTION_MAIN).setClassName(app, IntentReceiverActivity.class.getName()).putExtra("appid", "5002");
        // A MAIN intent for another registered app id, arriving at the live menu, brings up a
        // switch question naming that app's title.
        controller.newIntent(other);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MainResume_Popup, "Game 5002"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming restarts with the new id, finishes the menu and kills the current process.
        assertEquals("5002", shadowOf(a).getNextStartedActivity().getStringExtra("appid"));
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void thePageBridgeLaunchesGamesTheStoreAndTheBrowser() throws Exception {
        register(app, "5001", "100");
        GameMenuActivity a = open("5001");
        JacketView.JI js = bridge(a);
        // Opens the URL as the started intent's data.
        js.jacket_browserLaunch("http://www.example/");
        assertEquals("http://www.example/", shadowOf(a).getNextStartedActivity().getDataString());
        // The parameter is split on the space, so the next launch carries the arguments {"a",
        // "b"}.
        js.jacket_setLaunchParameter("a b");
        // The first argument is package/class. The started intent targets that class directly and
        // carries playtype direct.
        js.jacket_launchApp("other.pkg/other.pkg.Main", "http://fallback.example/");
        shadowOf(Looper.getMainLooper()).idle();
        Intent direct = shadowOf(a).getNextStartedActivity();
        assertEquals("other.pkg.Main", direct.getComponent().getClassName());
        assertEquals("direct", direct.getStringExtra("playtype"));
        assertArrayEquals(new String[] {"a", "b"}, direct.getStringArrayExtra("arguments"));

        // storeLaunch passes the store app id followed by "gototop" as arguments.
        js.jacket_storeLaunch("5003");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {"5003", "gototop"}, shadowOf(a).getNextStartedActivity().getStringArrayExtra("arguments"));
        // Launching another game by id goes back through IntentReceiverActivity with playtype
        // direct, and the current process is killed.
        js.jacket_launchGameByID("5002");
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(IntentReceiverActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("5002", game.getStringExtra("appid"));
        assertEquals("direct", game.getStringExtra("playtype"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theDrawerFollowsFlingsAndPageStarts() throws Exception {
        register(app, "5001", "100");
        GameMenuActivity a = open("5001");
        ExtSlidingDrawer drawer = a.findViewById(R.id.menu_main);
        GameMenuWebView web = a.findViewById(R.id.game_menu_web_view);
        ImageView section = a.findViewById(R.id.bg_menu_section_image);
        // Starts from the social page having begun loading, before any fling.
        shadowOf(web).getWebViewClient().onPageStarted(web, RuntimeConstants.jacketSocialUrl, null);
        // An upward fling closes the drawer and swaps the section image to section_02. The
        // downward fling after it reopens the drawer with section_01.
        fling(a, -2000);
        assertFalse(drawer.isOpened());
        assertEquals(R.drawable.section_02, shadowOf(section.getDrawable()).getCreatedFromResId());
        fling(a, 2000);
        assertTrue(drawer.isOpened());
        assertEquals(R.drawable.section_01, shadowOf(section.getDrawable()).getCreatedFromResId());

        // WebViewClient's host-lookup error code -2 on the social URL replaces the page with the
        // bundled error_nojacket.html asset.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "lookup", RuntimeConstants.jacketSocialUrl);
        assertEquals("file:///android_asset/jacket/en/view/error_nojacket.html", shadowOf(web).getLastLoadedUrl());
        // When the error page starts, the drawer closes. The bridge's ticket_openLocalMenu(true)
        // then opens it again.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isOpened());
        bridge(a).ticket_openLocalMenu(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isOpened());
    }

    /**
     * Sends DOWN, MOVE and UP events on the header, 10 ms apart, each moving by velocityY/100. For
     * -2000 the finger goes 300 to 280 to 260: 40 px up in 20 ms, or 2000 px/s upward.
     */
    private static void fling(GameMenuActivity a, float velocityY) {
        long t = SystemClock.uptimeMillis();
        float dy = velocityY / 100;
        View header = a.findViewById(R.id.menu_main_header_layout);
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + 2 * dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backGoesBackInThePageElseConfirmsTheFinish() throws Exception {
        register(app, "5001", "100");
        GameMenuActivity a = open("5001");
        GameMenuWebView web = a.findViewById(R.id.game_menu_web_view);
        // While the page has history, the back key calls goBack once. Without history, a finish
        // confirmation appears, and its positive button finishes the activity.
        shadowOf(web).setCanGoBack(true);
        back(a);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        back(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.MainFinish_Title), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    private static void back(GameMenuActivity a) {
        // Calls onKeyDown and onKeyUp directly, so the activity sees a full press without window
        // dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
