/*
 * Error dialog handler that finishes the activity hosting the web view when the positive button is
 * pressed; other buttons do nothing.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.DialogInterface;

import com.galsanix.vividruntime.utils.RuntimeUtils;

final class ErrorDialogListener2 implements DialogInterface.OnClickListener {
    private GameMenuWebView view;

    ErrorDialogListener2(GameMenuWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String log = "onClick:" + which;
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            ((Activity) view.getContext()).finish();
            // The app id is reset and the process killed only when running in the launcher's own
            // package; anywhere else, finishing the activity is all that happens.
            if (!RuntimeUtils.isNotLauncherPackage(view.getContext())) {
                IntentReceiverActivity.resetAppId();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            break;
        }
    }
}
