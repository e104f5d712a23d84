/*
 * Tests Jacket, the overlay that wraps a game view, and JacketActivity, the social screen it
 * opens. The first test drives Jacket with engine commands, the banner layout and the icon page's
 * bridge. It shows that a session cookie under COOKIE_URL decides between a login error dialog and
 * starting JacketActivity for result. The second test starts JacketActivity directly and checks
 * its post, which links it keeps, and the result codes it hands back. PostingWebView is the
 * WebView shadow, so the post body can be read.
 */
package com.galsanix.vividruntime.launcher;

import stub.server.PostingWebView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratro.vividruntime.gg_1249.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class JacketTest {
    /**
     * Cookie URL given to both screens. isAvailable turns true once a session cookie is set for
     * it.
     */
    private static final String COOKIE_URL = "http://market.example/";

    @Test
    public void bannersFollowTheEngineAndGoSocialOpensTheMenuScreen() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // As Launcher.initRuntimeView wraps the game view
        Jacket jacket = new Jacket(launcher, new Handler(Looper.getMainLooper()), new View(launcher), "5001", "portrait", COOKIE_URL);
        // Child 1 is the bar page and child 2 the icon page. The icon stays GONE until the engine
        // turns drawing on.
        WebView bar = (WebView) jacket.getChildAt(1);
        WebView icon = (WebView) jacket.getChildAt(2);
        assertEquals("file:///android_asset/jacket/en/view/jacket_bar.html", shadowOf(bar).getLastLoadedUrl());
        assertEquals(View.GONE, icon.getVisibility());

        // Both commands return 0. The icon appears only after setDrawing(true) and a looper idle.
        assertEquals(0, jacket.sendCommand(8193, 1));
        assertEquals(0, jacket.sendCommand(8192, 0x0C));
        jacket.setDrawing(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());
        int[] box = new int[4];
        // Filled as x, y, width and height of a 96-pixel square in the bottom-right corner. On a
        // 480x800 display that is {384, 704, 96, 96}.
        jacket.setBannerLayout(box);
        assertArrayEquals(new int[] {jacket.displayWidth - 96, jacket.displayHeight - 96, 96, 96}, box);

        Jacket.JI js = (Jacket.JI) shadowOf(icon).getJavascriptInterface("vividruntime");
        // There is no session cookie yet, so goSocial shows the login error dialog rather than the
        // social screen.
        assertFalse(jacket.isAvailable());
        js.jacket_goSocial();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.jacket_login_error_title), shadowOf(dialog).getTitle().toString());

        // With the session cookie set, goSocial starts JacketActivity for result with request code
        // 65539 and the game's app id. LauncherTest feeds this same request code into
        // Launcher.onActivityResult.
        CookieManager.getInstance().setCookie(COOKIE_URL, "ryoma_app_store_session_key=s1");
        assertTrue(jacket.isAvailable());
        js.jacket_goSocial();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(65539, started.requestCode);
        assertEquals(JacketActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("5001", started.intent.getStringExtra("appid"));
    }

    @Test
    public void theMenuScreenHandsGamesAndTheStoreBackToTheLauncher() {
        Intent intent = new Intent().setClassName("com.norratro.vividruntime.gg_1249", JacketActivity.class.getName())
                .putExtra("appid", "5001").putExtra("cookie_url", COOKIE_URL).putExtra("jacket_add_post", "from=jacket");
        JacketActivity a = Robolectric.buildActivity(JacketActivity.class, intent).setup().get();
        GameMenuWebView web = a.findViewById(R.id.game_menu_web_view);
        PostingWebView post = Shadow.extract(web);
        assertEquals(RuntimeConstants.jacketSocialUrl, post.postedUrl);
        // The body begins with the app id and ends with the jacket_add_post extra, appended after
        // an &.
        assertTrue(post.postedData, post.postedData.startsWith("applicationId=5001&") && post.postedData.endsWith("&from=jacket"));
        // The local menu drawer is hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.menu_main).getVisibility());
        // Links within the social server stay in the view that has the bridge; another site opens outside.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, RuntimeConstants.jacketSocialUrl + "top.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(a).getNextStartedActivity().getDataString());

        JacketView.JI js = (JacketView.JI) shadowOf(web).getJavascriptInterface("vividruntime");
        js.jacket_setLaunchParameter("x");
        js.jacket_launchGameByID("5002");
        shadowOf(Looper.getMainLooper()).idle();
        // launchGameByID sets result code 131078 with the id, playtype direct and the launch
        // parameter as arguments. storeLaunch later sets 131075 with the store id and finishes the
        // activity.
        assertEquals(131078, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("5002", result.getStringExtra("appid"));
        assertEquals("direct", result.getStringExtra("playtype"));
        assertArrayEquals(new String[] {"x"}, result.getStringArrayExtra("arguments"));

        js.jacket_storeLaunch("5003");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(131075, shadowOf(a).getResultCode());
        assertEquals("5003", shadowOf(a).getResultIntent().getStringExtra("appid"));
        assertTrue(a.isFinishing());
    }
}
