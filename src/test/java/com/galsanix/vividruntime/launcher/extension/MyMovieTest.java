/*
 * Checks that MyMovie.play starts MovieActivity for result and returns only after that activity's
 * result reaches the launcher.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.MovieActivity;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MyMovieTest {
    @Test
    public void playsInMovieActivityAndWaitsForItsResult() throws Exception {
        Engine.start();
        MyMovie movie = Engine.ext(MyMovie.class);
        ShadowActivity launcher = shadowOf(Engine.launcher);
        movie.setType(2);
        // play does not return until the movie activity ends, so it runs through Engine.call.
        FutureTask<Integer> play = Engine.call(() -> movie.play("/sdcard/a.mp4", 10L, 20L));
        Engine.until(() -> launcher.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = launcher.getNextStartedActivityForResult();
        assertEquals(65541, started.requestCode);
        assertEquals(MovieActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("file:///sdcard/a.mp4", started.intent.getStringExtra("movie_path"));
        assertEquals(20L, started.intent.getLongExtra("movie_size", 0));
        assertEquals(2, started.intent.getIntExtra("movie_type", 0));
        // The app id extra is expected to be 1249, though no argument to play supplies it.
        assertEquals("1249", started.intent.getStringExtra("appid"));
        // Before the result is delivered the call must still be waiting.
        assertFalse(play.isDone());
        launcher.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(0, (int) Engine.result(play));
    }
}
