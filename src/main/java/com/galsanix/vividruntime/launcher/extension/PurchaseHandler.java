/*
 * Handler that passes each message's what code unchanged to the owner's
 * startActivityRelatedWithPurchase, with no filtering of its own, so the sender picks the action
 * by code. Sending a message here runs that call on this handler's looper thread instead of the
 * sender's thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class PurchaseHandler extends Handler {

    // ---------------------------------------------------------------------
    // Member Variables.
    // ---------------------------------------------------------------------
    /** The owner. */
    private MyGgee ggee;

    // ---------------------------------------------------------------------
    // Constructor.
    // ---------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param owner The owner.
     */
    PurchaseHandler(MyGgee owner) {
        this.ggee = owner;
    }

    // ---------------------------------------------------------------------
    // Interface implementation (Handler)
    // ---------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
    	this.ggee.startActivityRelatedWithPurchase(msg.what);
    }
}
