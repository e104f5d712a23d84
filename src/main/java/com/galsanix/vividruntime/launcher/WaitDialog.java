/*
 * Progress dialog that refuses search requests: onSearchRequested returns false, so the search key
 * does nothing while it is up.
 */
package com.galsanix.vividruntime.launcher;

import android.app.ProgressDialog;
import android.content.Context;

final class WaitDialog extends ProgressDialog {
    private LauncherHandler state;
    WaitDialog(LauncherHandler state, Context ctx) {
        super(ctx);
        this.state = state;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
