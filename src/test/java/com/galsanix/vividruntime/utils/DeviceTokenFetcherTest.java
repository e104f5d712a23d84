package com.galsanix.vividruntime.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** getDeviceTokenForPayPal of the web pages: a spinner while the PayPal library is asked, then its token. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTokenFetcherTest {

    @Test
    public void fetchShowsSpinnerAndReturnsTheLibrarysToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper());
        DeviceTokenFetcher fetcher = new DeviceTokenFetcher();
        assertEquals("", fetcher.fetchDeviceReferenceToken(handler, activity, "wait"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof LoadingDialog);
        assertFalse(spinner.isShowing());

        com.b.a.a.b.token = "DRT-1";
        try {
            assertEquals("DRT-1", fetcher.fetchDeviceReferenceToken(handler, activity, "wait"));
        } finally {
            com.b.a.a.b.token = null;
        }
    }
}
