/*
 * Runs on its own thread once started. When it runs, it unbinds the billing service, records an
 * error code and ends the activity through finishWithCode(112).
 */
package com.galsanix.vividruntime.purchase;

import com.galsanix.vividruntime.launcher.DebugLog;

/**
 * the asynchronous task for the timeout
 */
final class RequestTimeoutTask extends Thread {

    /**
     * the parent activity
     */
    private InAppBillingActivity activity;

    RequestTimeoutTask(InAppBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DebugLog.debug("ActivityFinishTask: Time out. ");
        activity.unbindBillingService();
        ErrorLogger.setLastErrorCode(2143289359);
        activity.finishWithCode(112);
    }
}
