/*
 * Progress dialog for the token fetch whose onSearchRequested returns false, so the search key
 * starts no search while it is shown.
 */
package com.galsanix.vividruntime.utils;

import android.app.ProgressDialog;
import android.content.Context;

final class LoadingDialog extends ProgressDialog {

    private DeviceTokenFetcher owner;

    LoadingDialog(DeviceTokenFetcher tokenFetcher, Context context) {
        super(context);
        this.owner = tokenFetcher;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
