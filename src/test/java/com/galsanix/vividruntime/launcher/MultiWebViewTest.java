/*
 * Tests the page slots of MultiWebView, which wraps a game view and keeps its web pages in the
 * static pageHolders array. The single test walks one slot through its life: loading before the
 * slot is opened, then opening, storing fallback data, loading, showing, failing, going back and
 * releasing. The slots are static, so openPage and the other static calls act on the same slots
 * the view instance uses. Loads and visibility changes go through the main-looper handler, which
 * is why the looper is idled before each check of the WebView.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MultiWebViewTest {
    @Test
    public void slotsOpenLoadShowFailGoBackAndRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As Launcher.initRuntimeView wraps the game view
        MultiWebView view = new MultiWebView(activity, new View(activity), new Handler(Looper.getMainLooper()));
        activity.setContentView(view);
        // Slot 2 is outside the slots allowed here, which gives -1.
        assertEquals(-1, view.loadUrl2(2, "http://a.example/"));
        // Slot 0 exists but has not been opened yet, which gives -2, and the same code comes back
        // after release.
        assertEquals(-2, view.loadUrl2(0, "http://a.example/"));

        MultiWebView.openPage(0, 10, 20, 300, 400);
        JacketWebState slot = MultiWebView.pageHolders[0];
        assertArrayEquals(new int[] {10, 20, 300, 400}, new int[] {slot.posX, slot.posY, slot.width, slot.height});
        // The stored page is what the slot shows once a load fails.
        assertEquals(0, MultiWebView.setPageData(0, "file:///android_asset/", "<p>stored</p>"));
        assertEquals(0, view.loadUrl2(0, "http://a.example/1"));
        // Only the last of the two loads is expected to show once the posted work runs.
        assertEquals(0, view.loadUrl2(0, "http://a.example/2"));
        assertEquals(0, view.setPageVisibility(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = slot.getWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://a.example/2", shadow.getLastLoadedUrl());
        assertTrue(MultiWebView.isPageVisible(0));
        assertEquals(View.VISIBLE, web.getVisibility());
        // Slot 1 was never opened, so its WebView stays GONE while slot 0 is shown.
        assertEquals(View.GONE, MultiWebView.pageHolders[1].getWebView().getVisibility());

        // Error code -2 from the client swaps in the stored page and is kept as -4 for
        // takeErrorCode.
        shadow.getWebViewClient().onReceivedError(web, -2, "lookup", "http://a.example/2");
        assertEquals("<p>stored</p>", shadow.getLastLoadDataWithBaseURL().data);
        assertEquals(-4, MultiWebView.takeErrorCode(0));

        shadow.setCanGoBack(true);
        // Back is sent as a down and an up; with history present the pair makes exactly one goBack
        // call.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());

        view.releasePage(0);
        // The release is posted too, so the looper must run before visibility and loading are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MultiWebView.isPageVisible(0));
        assertEquals(-2, view.loadUrl2(0, "http://a.example/"));
    }
}
