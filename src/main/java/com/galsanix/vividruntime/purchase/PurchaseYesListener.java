/*
 * Click listener that closes the purchase web activity: whichever dialog button it is attached to,
 * onClick ignores the dialog and button index and calls finish on the activity given at
 * construction.
 */
package com.galsanix.vividruntime.purchase;

import android.content.DialogInterface;

/**
 * ダイアログのボタンを押したときにアクティビティを終了するクラスです．
 * 
 */
final class PurchaseYesListener implements DialogInterface.OnClickListener {

    /**
     * Webビューのアクティビティです．
     */
    private WebPurchaseActivity activity;

    /**
     * コンストラクタです．
     * 
     * @param activity
     *            Webビューのアクティビティ
     */
    PurchaseYesListener(WebPurchaseActivity activity) {
        this.activity = activity;
    }

    /**
     * アクティビティを終了します．
     * 
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
