/*
 * Runnable that asks the input method manager to show the keyboard for the dialog's input field.
 * Only while pending is false, it sets pending and puts the cursor at the index equal to the
 * default text's length. Any exception from placing the cursor is ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
    /** The dialog. */
    private TextInputDialog dialog;

    /**
     * Constructor.
     *
     * @param d the dialog.
     */
    ShowSoftInputTask(TextInputDialog d) {
        this.dialog = d;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        InputMethodManager manager =
            (InputMethodManager)
                this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this.dialog.input.inputField, 0);

        if (!this.dialog.input.pending) {
            this.dialog.input.pending = true;
            try {
                this.dialog.input.inputField.setSelection(
                    this.dialog.input.defaultText.length());
            } catch (Exception e) {
                // Ignored.
            }
        }
    }
}
