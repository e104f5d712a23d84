/*
 * Checks that MyImagePicker.getImage copies a chosen picture to the given path, both from the
 * gallery and from the camera. The call runs through Engine.call and stays pending while the test
 * waits for the activity started for result on the launcher and then hands back a result. The
 * picker type set beforehand decides which activity is started.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyImagePickerTest {
    @Test
    public void copiesTheGalleryImageToThePath() throws Exception {
        Engine.start();
        MyImagePicker picker = Engine.ext(MyImagePicker.class);
        ShadowActivity launcher = shadowOf(Engine.launcher);
        File picked = new File(Engine.launcher.getFilesDir(), "picked.png");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        File dest = new File(Engine.launcher.getFilesDir(), "dest.png");

        picker.setType(2);
        // getImage does not return until the picked result comes back, so it runs through
        // Engine.call and is read later with Engine.result.
        FutureTask<Integer> get = Engine.call(() -> picker.getImage(dest.getPath()));
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(65537, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        // The result's data Uri points at picked.png; the picker must copy its three bytes to
        // dest.
        launcher.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(0, (int) Engine.result(get));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void copiesTheCameraPictureToThePath() throws Exception {
        Engine.start();
        MyImagePicker picker = Engine.ext(MyImagePicker.class);
        ShadowActivity launcher = shadowOf(Engine.launcher);
        File dest = new File(Engine.launcher.getFilesDir(), "dest.png");

        picker.setType(1);
        // Set by the platform for apps that target SDK 24 or later.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        // While death on file Uri exposure is on, a file Uri in the capture intent would fail the
        // launch; the check is turned off again once the activity has been started.
        FutureTask<Integer> get = Engine.call(() -> picker.getImage(dest.getPath()));
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The picture is served from the EXTRA_OUTPUT Uri the picker chose, not from the result,
        // which carries no data.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(Engine.launcher.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(new byte[] {4, 5}));
        launcher.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, (int) Engine.result(get));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(dest.toPath()));
    }
}
