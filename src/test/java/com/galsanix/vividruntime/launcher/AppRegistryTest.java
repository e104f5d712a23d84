/*
 * Robolectric tests of AppRegistry: an app whose config.xml is written under the files directory
 * is inserted, read back, listed by the apps content provider and removed, and the provider is
 * shown to reject a delete.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a config.xml for the given id under RuntimeApps/id and returns RuntimeApps itself,
     * the root directory insertApp is given, not the app's own folder.
     */
    private File root(String id) throws Exception {
        File root = new File(context.getFilesDir(), "RuntimeApps");
        new File(root, id).mkdirs();
        try (FileWriter w = new FileWriter(new File(root, id + "/config.xml"))) {
            w.write("<config><application build=\"7\" version=\"1.2\"/><executable>app.exe</executable>"
                    + "<orientation>landscape</orientation><fixedsize>480x320</fixedsize><aspect>fixed</aspect></config>");
        }
        return root;
    }

    @Test
    public void insertsFromConfigAndServesThroughTheProvider() throws Exception {
        File root = root("1249");
        AppRegistry.insertApp(context, root.getPath(), "1249", "Game", "Dev", "");

        AppInfo info = AppRegistry.getAppInfo(context, "1249");
        // versionCode comes from the build attribute (7), not from the version string 1.2.
        assertEquals("7", info.versionCode);
        assertEquals("480x320", info.fixedsize);
        assertEquals("landscape", info.orientation);
        assertTrue(AppRegistry.isAppRegistered(context, "1249"));

        Cursor c = context.getContentResolver().query(Uri.parse("content://com.norratro.vividruntime/apps"), null, null, null, null);
        // Exactly one row shows the provider reads the same registry that insertApp just filled.
        assertEquals(1, c.getCount());
        c.close();

        AppRegistry.removeApp(context, "1249");
        assertFalse(AppRegistry.isAppRegistered(context, "1249"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void providerRefusesWrites() {
        context.getContentResolver().delete(Uri.parse("content://com.norratro.vividruntime/apps"), null, null);
    }
}
