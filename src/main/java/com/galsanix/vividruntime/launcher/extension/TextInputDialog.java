/*
 * Alert dialog that refuses search requests. Each time it gains window focus, it posts a
 * ShowSoftInputTask through a new handler on the current thread, so the keyboard request runs
 * after the focus callback returns.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class TextInputDialog extends AlertDialog {
    final MyTextInput input;

    TextInputDialog(MyTextInput ti, Context context) {
        super(context);
        this.input = ti;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        Handler h = new Handler();
        if (hasFocus) {
            h.sendMessage(Message.obtain(h, new ShowSoftInputTask(this)));
        }
    }
}
