/*
 * Tests MyDevice's answers on mute state, platform info, device ID and keyboard state, with the
 * ringer set to silent first. The platform string is checked only up to its fixed fields, and the
 * device ID only for one of its two prefixes.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest {
    @Test
    public void answersTheEnginesDeviceQuestions() throws Exception {
        Engine.start();
        MyDevice device = Engine.ext(MyDevice.class);
        ((AudioManager) Engine.launcher.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);

        // A silent ringer is reported as muted, 1.
        assertEquals(1, device.getMutedState());
        // Asking for the mute state also shows a toast, posted on the main looper.
        Engine.until(() -> ShadowToast.getLatestToast() != null);
        // Fields are joined by ";", with an empty field between the model and "Android", then the
        // release and "ARM"; anything after that is not checked.
        assertTrue(device.getPlatformInfo().startsWith(Build.MANUFACTURER + ";" + Build.MODEL + ";;Android;" + Build.VERSION.RELEASE + ";ARM;"));
        // The ID starts with either IMEI: or MACW: and has at least one character after the colon.
        assertTrue(device.getImei(), device.getImei().matches("(IMEI|MACW):.+"));
        // The keyboard is reported as hidden, 1.
        assertEquals(1, device.getKeyboardHiddenState());
    }
}
