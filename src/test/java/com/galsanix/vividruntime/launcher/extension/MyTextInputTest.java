/*
 * Checks MyTextInput.doModal, which shows an input dialog and stays pending until a button is
 * pressed: OK returns 0 with the typed text, cancel returns 1 and leaves getText null.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyTextInputTest {
    @Test
    public void okGivesTheTypedTextAndCancelGivesOne() throws Exception {
        Engine.start();
        MyTextInput input = Engine.ext(MyTextInput.class);
        input.setPropertycv(1, "Name");
        input.setPropertycv(2, "abc");
        // With property 1000 set to 5, the eight characters typed below come back as the first
        // five, "abcde".
        input.setPropertycv(1000, "5");
        FutureTask<Integer> modal = Engine.call(input::doModal);
        Engine.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("abc", input.inputField.getText().toString());
        input.inputField.setText("abcdefgh");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) Engine.result(modal));
        assertEquals("abcde", input.getText());

        input.destroy();
        // The recorded dialog is cleared so that the wait below ends only once the second dialog
        // is shown.
        ShadowAlertDialog.reset();
        modal = Engine.call(input::doModal);
        Engine.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, (int) Engine.result(modal));
        assertNull(input.getText());
    }
}
