/*
 * Swallows the camera and search keys while a dialog of the web purchase screen is up, by
 * reporting them as handled; every other key returns false, so the dialog's normal handling still
 * applies.
 */
package com.galsanix.vividruntime.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * consumes the camera and search keys on a dialog of the web purchase screen
 *
 */
final class PurchaseKeyListener implements DialogInterface.OnKeyListener {

    /**
     * the parent activity
     */
    private WebPurchaseActivity activity;

    PurchaseKeyListener(WebPurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean rv = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_SEARCH:
            rv = true;
            break;
        default:
            break;
        }

        return rv;
    }
}
