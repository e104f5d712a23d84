package com.norratro.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.GameServer;

/** The install referrer broadcast of the store, posted to the tracking server (the stand-in) off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class TicketReferrerReceiverTest {

    /** Before the app (and its manifest receivers) is set up, so the receiver's URL points at the stand-in. */
    @BeforeClass
    public static void server() throws Exception {
        GameServer.shared();
    }

    @Test
    public void appiaReferrerIsPostedAndOthersAreNot() throws Exception {
        GameServer server = GameServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        int before = server.log.size();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "other_1"));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "appia_42"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 300 && server.log.size() == before; i++) Thread.sleep(10);
        Thread.sleep(100);
        assertEquals(server.log.toString(), before + 1, server.log.size());
        String request = server.log.get(before);
        assertTrue(request, request.startsWith("POST /installAd.jsp?packageName=" + app.getPackageName() + "&androidId="));
        assertTrue(request, request.contains("&referrer=appia_42"));
    }
}
