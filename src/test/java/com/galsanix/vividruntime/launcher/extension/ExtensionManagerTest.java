/*
 * Checks that the Launcher's ExtensionManager holds 13 extensions, gives them the Launcher as
 * their activity, and can take runtime_stop followed by two stop calls without throwing.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtensionManagerTest {
    @Test
    public void theLauncherStopsTheExtensionsTwiceWithoutHarm() throws Exception {
        Engine.start();
        ExtensionManager manager = Engine.manager();
        assertEquals(13, manager.extensions.size());
        assertSame(Engine.launcher, Engine.ext(MyGgee.class).getActivity());
        manager.runtime_stop();
        // stop is called twice on purpose; the test passes only if the second call also returns
        // normally.
        manager.stop();
        manager.stop();
    }
}
