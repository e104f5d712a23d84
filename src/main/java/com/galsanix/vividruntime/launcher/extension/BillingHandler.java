package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class BillingHandler extends Handler {
    /** The owner. */
    private MyBilling billing;

    /**
     * Constructor.
     *
     * @param billing the owner.
     */
    BillingHandler(MyBilling billing) {
        this.billing = billing;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        // Start the web view.
        case 0:
            this.billing.startWebView();
            break;

        default:
            break;
        }
    }
}
