/*
 * Handler that moves text-input dialog work onto its looper thread. Message 0 calls the owner's
 * showDialog, message 1 calls its cancelDialog, and any other code is ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class TextInputHandler extends Handler {
    /** The owner. */
    private MyTextInput input;

    /**
     * Constructor.
     *
     * @param ti the owner.
     */
    TextInputHandler(MyTextInput ti) {
        this.input = ti;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Show dialog.
        case 0:
            this.input.showDialog();
            break;

        // Cancel dialog.
        case 1:
            this.input.cancelDialog();
            break;

        default:
            break;
        }
    }
}
