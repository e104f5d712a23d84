package com.galsanix.vividruntime.utils;

final class ShowDialogTask implements Runnable {

    private DeviceTokenFetcher owner;

    ShowDialogTask(DeviceTokenFetcher fetcher) {
        this.owner = fetcher;
    }

    @Override
    public final void run() {
        try {
            owner.progressDialog.show();
        } catch (Exception e) {
            // just in case. let's ignore presentation errors
        }
    }
}
