package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
        FutureTask<Integer> get = Engine.call(() -> picker.getImage(dest.getPath()));
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(65537, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        launcher.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(0, (int) Engine.result(get));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(dest.toPath()));
    }
}
