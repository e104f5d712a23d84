/*
 * Progress dialog that returns false from onSearchRequested, so pressing the search key starts no
 * search while it is shown.
 */
package com.galsanix.vividruntime.launcher;

import android.app.ProgressDialog;
import android.content.Context;

final class VersionCheckDialog extends ProgressDialog {
    private LauncherHandler state;
    VersionCheckDialog(LauncherHandler state, Context ctx) {
        super(ctx);
        this.state = state;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}
