/*
 * Robolectric tests of the ticket web view and its vividruntime JavaScript bridge, reached through
 * the PostingWebView shadow of the screen that StartApp starts. The tests call the web view and
 * chrome clients directly to fake page events: load errors, SSL errors, page starts, alerts and
 * confirms. Bridge methods are called either on the test thread or on a separate thread, as the
 * page would call them. Results are read back from the last posted URL and data, dialogs, started
 * intents, secure preferences, AppRegistry and the shared GameServer log.
 */
package com.norratro.ticket;

import static com.galsanix.vividruntime.launcher.DownloadServiceTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.GameServer;
import stub.server.PostingWebView;
import stub.server.StartApp;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class TicketPageTest {
    /**
     * Set by start and read by page(), so page() is only valid after start has run.
     */
    private Activity activity;
    private TicketLoaderWebView web;

    /**
     * Each call starts a fresh screen and replaces both fields, so a second call in one test moves
     * page() to the new web view.
     */
    private PostingWebView start() throws Exception {
        activity = StartApp.start(StartApp.launchIntent());
        web = (TicketLoaderWebView) activity.findViewById(R.id.ticket_webview);
        return Shadow.extract(web);
    }

    private VIVIDRuntimeJsObj page() {
        return (VIVIDRuntimeJsObj) ((PostingWebView) Shadow.extract(web)).getJavascriptInterface("vividruntime");
    }

    @Test
    public void failedPageShowsTheErrorPageAndSslErrorsAreCancelled() throws Exception {
        PostingWebView shadow = start();
        shadow.getWebViewClient().onReceivedError(web, -2, "failed", "http://x.example/");
        assertEquals("file:///android_asset/webview/en/view/error.html", shadow.getLastLoadedUrl());
        // A shadow-made SslErrorHandler lets the test check that the client cancelled the
        // connection instead of proceeding.
        SslErrorHandler ssl = Shadow.newInstanceOf(SslErrorHandler.class);
        shadow.getWebViewClient().onReceivedSslError(web, ssl, null);
        assertTrue(shadowOf(ssl).wasCancelCalled());
    }

    @Test
    public void sessionCookieOfAPageIsKeptForTheNextStart() throws Exception {
        PostingWebView shadow = start();
        String page = StartApp.cookieUrl() + "view/ticket/accountTop.html";
        CookieManager.getInstance().setCookie(page, "ryoma_app_store_session_key=k42");
        // Only the page start is simulated. The client must read the session cookie for that URL
        // and save it in secure preferences under local_lsik.
        shadow.getWebViewClient().onPageStarted(web, page, null);
        assertEquals("ryoma_app_store_session_key=k42", RuntimeUtils.loadSecurePref(activity, "local_lsik", "REPLACE_WITH_KEY"));
    }

    @Test
    public void jsAlertAndConfirmAnswerThePageFromTheirDialogs() throws Exception {
        PostingWebView shadow = start();
        boolean[] confirmed = new boolean[1];
        // Each JsResult gets a receiver lambda. The alert's positive button must confirm its
        // result, and the confirm dialog's negative button must cancel its result.
        shadow.getWebChromeClient().onJsAlert(web, "http://x.example/", "Hello", new JsResult(r -> confirmed[0] = r.getResult()));
        click(DialogInterface.BUTTON_POSITIVE, "Hello");
        assertTrue(confirmed[0]);
        JsResult confirm = new JsResult(r -> { });
        shadow.getWebChromeClient().onJsConfirm(web, "http://x.example/", "Sure?", confirm);
        click(DialogInterface.BUTTON_NEGATIVE, "Sure?");
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /**
     * Fails unless the newest alert dialog shows the expected message. Otherwise it presses the
     * button and idles so that work posted by the button's handler runs.
     */
    private static void click(int button, String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteGameFromThePageUninstallsItAndStartsItsDownloadAsForASignedInUserWithoutIt() throws Exception {
        StartApp.launchIntent();
        StartApp.installGame();
        PostingWebView shadow = start();
        // Signed in after the screen has started, so the delete flow continues into the download.
        StartApp.logIn(); // as the sign-in page leaves it
        // Requests made before this point are skipped; the first one after must be the download's
        // getInfo.
        int seen = GameServer.shared().log.size();
        Thread bridge = new Thread(page()::ticket_deleteGame); // as the page's bridge calls it
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete must ask first. Only after confirming is app 1249 removed from AppRegistry
        // and its download started.
        click(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ticket_rpk_delete_confirm));
        // the download's licence check (stand-in) refuses it
        waitFor(() -> "file:///android_asset/webview/en/view/error.html".equals(shadow.postedUrl));
        assertTrue(GameServer.shared().log.get(seen).contains("application.getInfo"));
        assertFalse(AppRegistry.isAppRegistered(activity, "1249"));
    }

    @Test
    public void everyBridgeMethodIsCallableFromThePage() throws Exception {
        start();
        int n = 0;
        for (Method m : page().getClass().getDeclaredMethods()) {
            if (m.getName().startsWith("ticket_")) {
                assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
                n++;
            }
        }
        // There must be exactly 14 bridge methods with the ticket_ prefix, each carrying
        // @JavascriptInterface, because the platform exposes only annotated methods to the page.
        // Adding or removing one means updating this count.
        assertEquals(14, n);
    }

    @Test
    public void bridgeLoadsTheAccountAndMenuPages() throws Exception {
        PostingWebView shadow = start();
        page().ticket_accountSetting();
        // Each bridge call is followed by an idle so that anything it posted to the main looper
        // has run before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartApp.cookieUrl() + "view/ticket/accountTop.html", shadow.postedUrl);
        page().ticket_showGameMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/webview/en/view/menu.html", shadow.postedUrl);
    }

    @Test
    public void userInfoFromThePageIsPostedWithTheNextLogin() throws Exception {
        start();
        page().ticket_updateUserInfo("1", "player@mail.example");
        page().ticket_updateUserInfo("3", "M77");
        PostingWebView next = start();
        // Type 1 carried the email and type 3 the member code. The second start's login post must
        // carry both, with the at sign encoded as %40.
        assertTrue(next.postedData, next.postedData.contains("&email=player%40mail.example&member_code=M77"));
    }

    @Test
    public void bridgeFinishesOpensTheBrowserAndTheGameCenterPage() throws Exception {
        start();
        // With activity checking on, startActivity throws for intents nothing resolves, so an http
        // handler is registered for the game center page. Checking is turned off again before the
        // browser call.
        shadowOf(activity.getApplication()).checkActivities(true);
        StartApp.handle(activity, "http");
        page().ticket_showGamecenterWeb();
        assertEquals(Uri.parse("http://portal.example/global/view/top/index.html"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(activity.getApplication()).checkActivities(false);
        page().ticket_launchBrowser("http://help.example/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://help.example/"), browser.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());
        // An error code handed to ErrorCodeAdapter for this web view must be what the bridge
        // reports as the last download error, here -7.
        new ErrorCodeAdapter(web).onErrorCode(-7);
        assertEquals(-7, page().ticket_getDownloadApplicationGetLastErrorCode());
        page().ticket_finish();
        assertTrue(activity.isFinishing());
    }
}
