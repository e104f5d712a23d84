/*
 * Checks the shortcut picker started with ACTION_CREATE_SHORTCUT. pick opens it, fills its list
 * and taps a row, and each test reads the result the activity set.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity pick(int row) {
        LauncherShortcut activity = Robolectric.buildActivity(LauncherShortcut.class, new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        ListView list = activity.getListView();
        // Makes the adapter's rows into list children so the row can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        return activity;
    }

    @Test
    public void emptyRegistryShowsTheErrorRowAndCancels() {
        // With no registered app, row 0 is an error row: the picker returns RESULT_CANCELED and
        // finishes.
        Activity activity = pick(0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapReturnsTheShortcutOfTheApp() throws Exception {
        AppRegistry.insertApp(app, app.getFilesDir().getPath(), "1249", "Game", "Dev", "3");
        Activity activity = pick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The EXTRA_SHORTCUT_INTENT of the result carries the registered app id.
        Intent shortcut = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("1249", shortcut.getStringExtra("appid"));
    }
}
