/*
 * Handler that starts a location request and arms a timeout for it. Message 0 sets errorReported
 * and calls startLocation; when maxAge is not -1 and the flag is still set, it posts message 1
 * after maxAge milliseconds. Message 1 acts only if the flag is still set: it clears the flag,
 * stops the location owner and reports error code -29.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class LocationHandler extends Handler {
    /** The owner. */
    private MyLocation location;

    /**
     * Constructor.
     *
     * @param location the owner.
     */
    LocationHandler(MyLocation location) {
        this.location = location;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Start.
        case 0:
            this.location.errorReported = true;
            this.location.startLocation();
            if (this.location.maxAge != -1 && this.location.errorReported) {
                Message timeoutMsg =
                    this.location.handler.obtainMessage(1);
                this.location.handler.sendMessageDelayed(timeoutMsg, this.location.maxAge);
            }
            break;

        // Timeout.
        case 1:
            if (this.location.errorReported) {
                this.location.errorReported = false;
                this.location.stop();
                this.location.setLocationErrorChange(-29);
            }
            break;

        default:
            break;
        }
    }
}
