/*
 * Checks that MyLaunch opens a URI through an ACTION_VIEW activity and that a GameCenter: prefix
 * is cut off before the URI is opened.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchTest {
    @Test
    public void opensTheUriAndStripsTheGameCenterPrefix() throws Exception {
        Engine.start();
        MyLaunch launch = Engine.ext(MyLaunch.class);
        launch.setLaunchBehavior(1);
        assertEquals(0, launch.launch("http://a.example/page"));
        Intent view = shadowOf(Engine.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://a.example/page", view.getDataString());
        // A prefixed URI still opens, without its prefix, yet the call returns -1 where the plain
        // one returned 0.
        assertEquals(-1, launch.launch("GameCenter:http://b.example/"));
        assertEquals("http://b.example/", shadowOf(Engine.launcher).getNextStartedActivity().getDataString());
    }
}
