/*
 * Handler that shows the popup dialog on message 0 and cancels it on message 1. Each runs while
 * holding the popup's lock, so neither interleaves with other code that holds that lock. Other
 * codes are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class PopupHandler extends Handler {
    /** The owner. */
    private MyPopup popup;

    /**
     * Constructor.
     *
     * @param popup The owner.
     */
    PopupHandler(MyPopup popup) {
        this.popup = popup;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Show popup.
        case 0:
            synchronized (this.popup.lock) {
                this.popup.showDialog();
            }
            break;

        // Cancel popup.
        case 1:
            synchronized (this.popup.lock) {
                this.popup.cancelDialog();
            }
            break;

        default:
            break;
        }
    }
}
