/*
 * Dialog key listener that consumes the search key by returning true for it, and passes every
 * other key on by returning false.
 */
package com.galsanix.vividruntime.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements 
    DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return false;
    }
}
