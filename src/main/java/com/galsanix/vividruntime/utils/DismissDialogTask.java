/*
 * Dismisses the fetcher's progress dialog on the handler's thread and nulls the field so a later
 * fetch can run; errors, including a null dialog, are ignored.
 */
package com.galsanix.vividruntime.utils;

final class DismissDialogTask implements Runnable {

    private DeviceTokenFetcher owner;
    DismissDialogTask(DeviceTokenFetcher fetcher) {
        this.owner = fetcher;
    }

    @Override
    public final void run() {
        try {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        } catch (Exception e) {
            // just in case. let's ignore presentation errors.
        }
    }
}
