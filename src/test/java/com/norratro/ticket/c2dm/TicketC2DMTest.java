package com.norratro.ticket.c2dm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.RuntimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications: the broadcasts the C2DM server would cause, through the receiver and the service, then the notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class TicketC2DMTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Sends the broadcast, then runs the service the receiver started with it. */
    private void deliver(Intent intent) {
        app.sendOrderedBroadcast(intent.setPackage(app.getPackageName()), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TicketC2DMReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(TicketC2DMReceiverService.class, started).create().startCommand(0, 1);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void messageShowsCountedNotificationAndTapOpensTicketLoader() throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        waitFor(() -> C2DMManager.isEnabled(app));

        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("version", "1").putExtra("a_number", "42")
                .putExtra("n_type", "1").putExtra("n_title", "Mail").putExtra("n_msg", "You have mail")
                .putExtra("l_type", "1").putExtra("l_uri", "https://store.example/mail"));
        waitFor(() -> "1".equals(RuntimeUtils.loadSecurePref(app, "nofitcation_number_mail", "lkjvaserma3chav3")));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("You have mail", shadowOf(n).getContentText().toString());

        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketLoader.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://store.example/mail", opened.getStringExtra("openurl"));
        assertEquals("", RuntimeUtils.loadSecurePref(app, "nofitcation_number_mail", "lkjvaserma3chav3"));
        assertEquals(0, shadowOf(nm).size());
    }
}
