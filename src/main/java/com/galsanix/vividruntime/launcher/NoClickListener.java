/*
 * Dialog click handler that starts a new thread running PostLoadRunnable, so the click callback
 * returns without waiting for that work.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class NoClickListener implements DialogInterface.OnClickListener {
    final LauncherHandler state;
    NoClickListener(LauncherHandler state) {
        this.state = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        (new Thread(new PostLoadRunnable(this))).start();
    }
}
