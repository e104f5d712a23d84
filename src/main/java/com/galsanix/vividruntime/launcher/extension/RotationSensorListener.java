/*
 * Sensor listener that forwards accelerometer, gyroscope and magnetometer readings to Runtime and
 * remaps the axes when setRotationInfo has set the swap flag. When the flag is set, the sensor's Y
 * becomes X and the negated X becomes Y; Z is never remapped. The flag starts false, so readings
 * pass through unchanged until setRotationInfo is called. Accuracy changes and other sensor types
 * are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galsanix.vividruntime.launcher.Runtime;

final class RotationSensorListener
	implements SensorEventListener {

	// ---------------------------------------------------------------------
    // Member Variables.
    // ---------------------------------------------------------------------
    /**
     * The orientation is initialized at -1.
     */
    private int windowRotation = -1;
    private int configRotation = -1;
    private boolean changeRotation = false;
    /**
     * Four window/config pairs set the flag: 0/2, 1/1, 2/2 and 3/1. Every other pair clears it, so
     * each call fully replaces the previous decision.
     */
    public final void setRotationInfo(int window_rotation, int config_rotation) {
        String windowLog = "setRotationInfo window_rotation:"+ window_rotation;
        String configLog = "setRotationInfo config_rotation:"+ config_rotation;
        windowRotation = window_rotation;
        configRotation = config_rotation;

        // Swap the X and Y axes when the window and configuration rotations disagree.
        if (windowRotation == 0 && configRotation == 2) {
        	changeRotation = true;
            String changeLog = "setRotationInfo mChangeRotation:"+ changeRotation;
        }
        else if (windowRotation == 1 && configRotation == 1) {
        	changeRotation = true;
            String changeLog = "setRotationInfo mChangeRotation:"+ changeRotation;
        }
        else if (windowRotation == 2 && configRotation == 2) {
        	changeRotation = true;
            String changeLog = "setRotationInfo mChangeRotation:"+ changeRotation;
        }
        else if (windowRotation == 3 && configRotation == 1) {
        	changeRotation = true;
            String changeLog = "setRotationInfo mChangeRotation:"+ changeRotation;
        }
        else {
        	changeRotation = false;
        }
    }
    
	// ---------------------------------------------------------------------
    // Interface implementations.
    // ---------------------------------------------------------------------
    /**
     * @see android.hardware.SensorEventListener#onAccuracyChanged(Sensor, int)
     */
    @Override
    public final void onAccuracyChanged(Sensor s, int accuracy) {
        // Ignored.
    }

    /**
     * @see android.hardware.SensorEventListener#onSensorChanged(SensorEvent)
     */
    @Override
    public final void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x;
            float y;
            // With the swap, a reading of x=2, y=5 is forwarded as x=5, y=-2, which is a quarter
            // turn of the axes.
            if (changeRotation) {
            	x = (e.values[1]);
                y = (e.values[0]) * -1;
            }
            else {
            	x = (e.values[0]);
                y = (e.values[1]);
            }
            float z = (e.values[2]);
            Runtime.SensorChangeAccelerometer(x,y,z);
        } else if (e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            float x;
            float y;
            float z = (e.values[2]);
            if (changeRotation) {
            	x = (e.values[1]);
                y = (e.values[0]) * -1;
            }
            else {
            	x = (e.values[0]);
                y = (e.values[1]);
            }
            // Gyroscope values are passed in the order z, x, y, unlike the x, y, z order of the
            // other two calls.
            Runtime.SensorChangeGyro(z,x,y);
        } else if (e.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x;
            float y;
            if (changeRotation) {
            	// Every magnetic axis is scaled by 10 and follows the same swap rule. For example,
            	// 3, 4, 5 with the swap becomes 40, -30, 50.
            	x = (e.values[1]) * 10;
                y = (e.values[0]) * 10 * -1;
            }
            else {
            	x = (e.values[0]) * 10;
                y = (e.values[1]) * 10;
            }
            float z = (e.values[2]) * 10;
            Runtime.SensorChangeMagnetic(x,y,z);
        }
    }
}
