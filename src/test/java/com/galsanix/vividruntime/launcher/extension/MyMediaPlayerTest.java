/*
 * Checks that MyMediaPlayer can open, play and close a file, then open the same file again and
 * report its length.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyMediaPlayerTest {
    @Test
    public void aClosedFileCanBeOpenedAgain() throws Exception {
        // Every source is reported as 1000 ms long with no preparation delay, and each player
        // emulates real errors for calls made in the wrong state, so a reopen that misused the old
        // player would fail here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "se.ogg");
        Files.write(sound.toPath(), new byte[64]);
        MyMediaPlayer player = new MyMediaPlayer();

        assertEquals(0, player.openFile(sound.getPath(), 0, 0));
        player.start();
        assertTrue(player.isPlaying());
        player.closeFile();
        assertEquals(0, player.openFile(sound.getPath(), 0, 0));
        assertEquals(1000, player.getDuration());
    }
}
