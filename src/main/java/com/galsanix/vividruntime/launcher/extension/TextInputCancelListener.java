/*
 * Cancel-button listener that sets resultText to empty, dismisses and clears the dialog, then
 * releases the waiter with false. The input's dialog must be non-null when it runs.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

final class TextInputCancelListener implements DialogInterface.OnClickListener {
    /** The text input object. */
    private MyTextInput input;

    /**
     * Constructor.
     *
     * @param ti the text input object.
     */
    TextInputCancelListener(MyTextInput ti) {
        this.input = ti;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.input.resultText = "";
        this.input.dialog.dismiss();
        this.input.dialog = null;
        this.input.waiter.setResult(false);
    }
}
