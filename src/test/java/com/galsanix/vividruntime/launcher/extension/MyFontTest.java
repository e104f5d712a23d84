/*
 * Checks that rendering a string through the engine's MyFont rounds the requested bitmap size up
 * and returns an A8 pixel buffer of exactly that rounded size.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFontTest {
    @Test
    public void rendersTextIntoAnA8BitmapOfWholeBlocks() throws Exception {
        Engine.start();
        MyFont font = Engine.ext(MyFont.class);
        int[] params = {16, 0, 0, 0, 50, 20};
        byte[] pixels = font.renderText("Hi", params);
        // The width and height entries are rewritten in place: 50 by 20 becomes 64 by 32, and at
        // one byte per A8 pixel the buffer holds 64 * 32 = 2048 bytes.
        assertEquals(64, params[4]);
        assertEquals(32, params[5]);
        assertEquals(64 * 32, pixels.length);
    }
}
