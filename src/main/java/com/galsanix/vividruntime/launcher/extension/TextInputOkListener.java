/*
 * OK-button listener that copies the field's text into resultText, sets hasResult, dismisses and
 * clears the dialog, and releases the waiter with true. The text is stored before the waiter
 * wakes.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class TextInputOkListener implements DialogInterface.OnClickListener {
    /** The text input object. */
    private MyTextInput input;

    /**
     * Constructor.
     *
     * @param ti the text input object.
     */
    TextInputOkListener(MyTextInput ti) {
        this.input = ti;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.input.resultText = this.input.inputField.getText().toString();
        this.input.hasResult = true;
        this.input.dialog.dismiss();
        this.input.dialog = null;
        this.input.waiter.setResult(true);
    }
}
