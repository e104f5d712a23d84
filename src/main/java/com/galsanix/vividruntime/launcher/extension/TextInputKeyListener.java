/*
 * Key listener that lets the keyboard finish the text input dialog. Enter on key-down with flags
 * exactly 22 stores the field's text, sets hasResult and releases the waiter with true. Back on
 * key-down releases it with false and leaves resultText unchanged. Both paths dismiss and clear
 * the dialog, and the key is still reported as unhandled.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.KeyEvent;
import android.view.View;

final class TextInputKeyListener implements View.OnKeyListener {
    /** The text input object. */
    private MyTextInput input;

    /**
     * Constructor.
     *
     * @param ti the text input object.
     */
    TextInputKeyListener(MyTextInput ti) {
        this.input = ti;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        String v_log = "onKey: v:"+ v+" keyCode:"+ keyCode+" event:"+ event;

        final int KEYCODE9 = 22;
        /*
         * The ENTER key is accepted only on ACTION_DOWN with flags 22 (0x16).
         */
        if (keyCode == KeyEvent.KEYCODE_ENTER &&
        	event.getAction() == KeyEvent.ACTION_DOWN &&
         	event.getFlags() == KEYCODE9) {
            this.input.resultText = this.input.inputField.getText().toString();
            this.input.hasResult = true;
            this.input.dialog.dismiss();
            this.input.dialog = null;
            this.input.waiter.setResult(true);
        }

        // This runs after the Enter check, so any key event that reaches here has not gone through
        // the Enter path.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
        	event.getAction() == KeyEvent.ACTION_DOWN) {
            this.input.dialog.dismiss();
            this.input.dialog = null;
            this.input.waiter.setResult(false);
        }
        return false;
    }
}
