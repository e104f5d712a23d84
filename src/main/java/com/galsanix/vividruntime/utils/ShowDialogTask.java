/*
 * Posted by fetchDeviceReferenceToken so the dialog is built and shown on the handler's thread. It
 * stores a non-cancelable spinner LoadingDialog in the fetcher's progressDialog field, which
 * DismissDialogTask later dismisses; any failure is ignored.
 */
package com.galsanix.vividruntime.utils;

import android.app.ProgressDialog;
import android.content.Context;

final class ShowDialogTask implements Runnable {

    private DeviceTokenFetcher owner;
    private Context context;
    private String message;

    ShowDialogTask(DeviceTokenFetcher fetcher, Context context, String message) {
        this.owner = fetcher;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            owner.progressDialog = new LoadingDialog(owner, context);
            owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            owner.progressDialog.setMessage(message);
            owner.progressDialog.setCancelable(false);
            owner.progressDialog.show();
        } catch (Exception e) {
            // just in case. let's ignore presentation errors
        }
    }
}
