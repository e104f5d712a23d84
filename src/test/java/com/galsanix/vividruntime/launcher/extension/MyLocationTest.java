/*
 * Checks that a one-shot location request from MyLocation registers a listener, refuses a second
 * request while it is active, and ends after the first fix so that a new request can start. Fine
 * location permission is granted before the engine starts.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {
    @Test
    public void aSingleFixReachesTheEngineAndEndsTheRequest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Engine.start();
        MyLocation location = Engine.ext(MyLocation.class);
        LocationManager lm = (LocationManager) Engine.launcher.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        // A start that fails (location off) must leave no timeout to cut off the next request.
        shadow.setLocationEnabled(false);
        // With location off this start still returns 0; idling the main looper runs whatever it
        // posted.
        assertEquals(0, location.setEnable(1, 0, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        shadow.setLocationEnabled(true);

        assertEquals(0, location.setEnable(1, 0, 60000));
        // A second request while one is running is refused with -8.
        assertEquals(-8, location.setEnable(1, 0, 60000));
        Engine.until(() -> !shadow.getLocationUpdateListeners().isEmpty());
        // Two seconds pass on the main looper; the listener must survive them, which it would not
        // if the failed start had left its timeout behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadow.getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.7);
        shadow.simulateLocation(fix);
        Engine.until(() -> shadow.getLocationUpdateListeners().isEmpty());
        // With the listener gone the request is over, so a new one is accepted.
        assertEquals(0, location.setEnable(1, 0, 60000));
    }
}
