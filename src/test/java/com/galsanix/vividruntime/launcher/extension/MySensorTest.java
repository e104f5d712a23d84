/*
 * Checks that MySensor turns the accelerometer on and off through the sensor manager, and that the
 * engine manager's pause and resume drop and restore only a sensor the engine left enabled.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MySensorTest {
    @Test
    public void pauseSuspendsAndResumeRestartsOnlyWhatTheEngineLeftOn() throws Exception {
        Engine.start();
        ShadowSensorManager shadow = shadowOf((SensorManager) Engine.launcher.getSystemService(Context.SENSOR_SERVICE));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MySensor sensor = Engine.ext(MySensor.class);

        assertEquals(0, sensor.checkType(0));
        // With only an accelerometer registered, type 0 is accepted and type 2 gives -1.
        assertEquals(-1, sensor.checkType(2));
        assertEquals(0, sensor.setAccelerometer(1));
        assertEquals(1, shadow.getListeners().size());
        // Pause removes the listener and resume puts one back, since the sensor was left on.
        Engine.manager().pause();
        assertEquals(0, shadow.getListeners().size());
        Engine.manager().resume();
        assertEquals(1, shadow.getListeners().size());

        assertEquals(0, sensor.setAccelerometer(0));
        // Once the engine has turned the sensor off, pause and resume must not bring it back.
        Engine.manager().pause();
        Engine.manager().resume();
        assertEquals(0, shadow.getListeners().size());
    }
}
