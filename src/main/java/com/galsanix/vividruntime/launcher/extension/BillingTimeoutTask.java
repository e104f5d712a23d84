/*
 * Timer task that, when it fires, completes the billing owner's focusWaiter with false if one is
 * set; with a null waiter the firing does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

final class BillingTimeoutTask extends TimerTask {
    /** The owner. */
    private MyBilling billing;

    /**
     * Constructor.
     *
     * @param billing the owner.
     */
    BillingTimeoutTask(MyBilling billing) {
        this.billing = billing;
    }

    @Override
	public final void run() {
        if (this.billing.focusWaiter != null) {
            this.billing.focusWaiter.setResult(false);
        }
    }
}
