package com.galsanix.vividruntime.purchase;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * リストの各行のビューを保持するクラス(ViewHolder)です。
 * 
 */
final class ItemViewHolder {

    /**
     * アイコン画像のビューです．
     */
    ImageView iconView;

    /**
     * 商品名のビューです．
     */
    TextView titleView;

    /**
     * 価格のビューです．
     */
    TextView priceView;

}
