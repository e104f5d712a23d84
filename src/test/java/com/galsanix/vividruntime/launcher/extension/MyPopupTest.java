/*
 * Checks MyPopup dialogs shown from the engine: show stays pending until a button is pressed, then
 * returns 0 and leaves the pressed button's value in getText. The set helper fills the message,
 * title and type through properties 0, 1 and 2 after clearing the last recorded dialog, so each
 * wait sees only the new dialog.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPopupTest {
    private MyPopup popup;

    @Before
    public void start() throws Exception {
        Engine.start();
        popup = Engine.ext(MyPopup.class);
    }

    private void set(String type, String message) {
        // Clearing the recorded dialog first keeps getLatestAlertDialog null until show opens a
        // new one.
        ShadowAlertDialog.reset();
        popup.setPropertycv(0, message);
        popup.setPropertycv(1, "Title");
        popup.setPropertycv(2, type);
    }

    @Test
    public void yesNoBlocksTheEngineUntilAButtonAndGivesIt() throws Exception {
        set("yesno", "No,Yes");
        FutureTask<Integer> show = Engine.call(popup::show);
        Engine.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(show.isDone());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, (int) Engine.result(show));
        assertEquals("1", popup.getText());
    }

    @Test
    public void yesNoWithoutButtonNamesStillHasButtons() throws Exception {
        set("yesno", "Continue?");
        FutureTask<Integer> show = Engine.call(popup::show);
        Engine.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) Engine.result(show));
        assertEquals("0", popup.getText());
    }

    @Test
    public void aMessageAfterVersionCheckStartsNothing() throws Exception {
        set("versioncheck", "");
        // A version check is set up and then destroyed, so it must not carry over into the message
        // popup that follows.
        popup.destroy();
        set("message", "Hello");
        FutureTask<Integer> show = Engine.call(popup::show);
        Engine.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Starts recorded so far are cleared, so only a start caused by the OK click could show up
        // below.
        shadowOf(Engine.launcher).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) Engine.result(show));
        assertNull(shadowOf(Engine.launcher).getNextStartedActivity());
    }
}
