package com.galsanix.vividruntime.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.norratro.vividruntime.gg_1249.R;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import stub.server.PostingWebView;
import stub.server.StartApp;

/** getDeviceTokenForPayPal of the web pages, called on the page's bridge thread: a spinner on the UI thread while the PayPal library is asked, then its token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class DeviceTokenFetcherTest {

    @Test
    public void ticketPageGetsTheTokenOnItsBridgeThreadWithTheSpinnerOnTheUiThread() throws Exception {
        Activity a = StartApp.start(StartApp.launchIntent());
        Object page = ((PostingWebView) Shadow.extract(a.findViewById(R.id.ticket_webview))).getJavascriptInterface("vividruntime");
        Method call = page.getClass().getMethod("ticket_getDeviceTokenForPayPal");
        call.setAccessible(true); // the web view's bridge calls it by name
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        com.b.a.a.b.token = "DRT-1";
        try {
            FutureTask<Object> token = new FutureTask<>(() -> call.invoke(page));
            new Handler(bridge.getLooper()).post(token);
            assertEquals("DRT-1", token.get());
        } finally {
            com.b.a.a.b.token = null;
        }
        shadowOf(bridge.getLooper()).pause();
        shadowOf(Looper.getMainLooper()).idle(); // the spinner's show and dismiss; an exception there is rethrown here
        shadowOf(bridge.getLooper()).idle(); // and what they posted back to the bridge thread
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof LoadingDialog);
        assertFalse(spinner.isShowing());
    }
}
