/*
 * Shows a long toast about the In App Billing runtime setting. SessionManager.isInAppBilling posts
 * it to its handler when billing is disabled.
 */
package com.galsanix.vividruntime.utils;

import android.widget.Toast;

final class ToastNotifier implements Runnable {
    private SessionManager checker;

    ToastNotifier(SessionManager sessionManager) {
        this.checker = sessionManager;
    }

    @Override
    public final void run() {
        this.checker.toast = Toast.makeText(this.checker.context, "plase check 'Runtime' of 'Configuration Editor' of 'In App Billing'", Toast.LENGTH_LONG);
        this.checker.toast.show();
    }
}
