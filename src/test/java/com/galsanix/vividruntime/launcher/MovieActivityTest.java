/*
 * Tests that MovieActivity plays a movie given as a byte range of a file and handles a screen
 * touch, a back-key tap and a long back-key press, each recorded through its result intent. The
 * play helper writes a 256-byte file, records every data source handed to the media player, starts
 * the activity with the movie extras and then brings the video surface up by hand. Each test then
 * drives input through the activity and checks the result code and the movie_game_finish extra.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    /**
     * Data sources passed to the shadow media player, in order; JUnit makes a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    /** Starts the player as MyMovie.play does and brings its surface up. */
    private MovieActivity play(long offset, long size, int type) throws Exception {
        // The file is 256 bytes long, so a range such as offset 16 and size 64 (bytes 16 to 79)
        // lies wholly inside it.
        File movie = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.rpk");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[256]);
        }
        // Every data source prepared by a media player is recorded here, and each is reported as
        // 5000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie_path", "file://" + movie.getPath())
                .putExtra("movie_offset", offset).putExtra("movie_size", size).putExtra("movie_type", type).putExtra("appid", "5001");
        MovieActivity a = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        // Robolectric never creates the surface itself, so the test calls each registered callback
        // with the fake holder.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(a.videoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // Runs the work posted on surface creation before surfaceChanged arrives, matching the
        // order a real surface gives.
        shadowOf(Looper.getMainLooper()).idle();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceChanged(holder, 0, 0, 0);
        }
        return a;
    }

    @Test
    public void playsAByteRangeAndATouchSkipsIt() throws Exception {
        // Offset 16, size 64 and type 1 ask for a byte range rather than the whole file.
        MovieActivity a = play(16, 64, 1);
        assertTrue(a.videoView.isPlaying());
        assertEquals(1, played.size());
        // With a byte range the player must not get the plain file URI, so exactly one data source
        // differs from it.
        assertNotEquals(DataSource.toDataSource("file://" + new File(a.getFilesDir(), "data.rpk").getPath()), played.get(0));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP anywhere on screen is enough to skip the movie.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A skipped movie reports false; the default of true would make the check fail if the
        // extra were absent.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("movie_game_finish", true));
    }

    @Test
    public void backShowsTheHintAndALongPressTheExitDialog() throws Exception {
        MovieActivity a = play(0, 0, 0);
        // A short back press only shows the hint toast and does not finish the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.Main_backkey_message), ShadowToast.getTextOfLatestToast());
        long t = SystemClock.uptimeMillis();
        // The long-press flag on the key-down is what opens the exit dialog and pauses the video.
        a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        assertFalse(a.videoView.isPlaying());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Choosing the first of the 3 dialog items finishes with movie_game_finish true, unlike
        // the touch skip above.
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("movie_game_finish", false));
    }
}
