package com.norratro.adwall;

import android.graphics.Bitmap;

/**
 * 広告アイテムを定義するインターフェース.
 */
public interface AdItem {
    void setListener(OfferAcceptListener listener);

    void accept();

    /**
     * Icon用のBitmapオブジェクトを取得する.
     * @return ビットマップ
     */
    Bitmap getIcon();

    /**
     * 広告の表示名を取得する.
     * @return 表示名(product title)
     */
    String getTitle();

    /**
     * 広告の説明文.
     * @return 説明文(product description)
     */
    String getDescription();

    /**
     * ペイアウト文字列を取得する.
     * @return ペイアウト文字列
     */
    String getPayoutText();
}
