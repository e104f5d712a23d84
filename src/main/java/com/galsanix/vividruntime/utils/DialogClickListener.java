/*
 * Forwards every button click on the dialog to the static ShareDialog.shareTo, passing on the
 * ShareDialog given at construction and the clicked button's code unchanged.
 */
package com.galsanix.vividruntime.utils;

import android.content.DialogInterface;

/**
 * ダイアログのボタンがクリックされた場合のイベントリスナ
 */
final class DialogClickListener implements DialogInterface.OnClickListener
{
    private ShareDialog dialog = null;
    
    DialogClickListener(ShareDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface arg0, int result)
    {
        ShareDialog.shareTo(dialog, result);
    }
}
