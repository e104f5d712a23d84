/*
 * Dialog key listener that consumes the camera and search keys, for both press and release, so the
 * dialog never handles them. Every other key, including back, is passed on.
 */
package com.galsanix.vividruntime.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    
    private PurchaseActivityBase activity;
    
    BackKeyListener(PurchaseActivityBase target) {
        activity = target;
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Starts as false, so any key not listed below stays unhandled and falls through to the
        // dialog's normal processing.
        boolean consumed = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_SEARCH:
            consumed = true;
            break;
        default:
            break;
        }
        return consumed;
    }
    
}
