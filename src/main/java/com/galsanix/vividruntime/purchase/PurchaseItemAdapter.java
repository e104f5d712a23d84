/*
 * Supplies rows for the item list. Each row shows an item's name, its price formatted with the
 * item_price string, and an icon decoded from the file path at the same index in imagePaths. Row
 * views are inflated once and then reused, with their child views cached in an ItemViewHolder tag
 * so later calls skip the lookups.
 */
package com.galsanix.vividruntime.purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.api.Item;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;

/**
 * the adapter for item list.
 */
public final class PurchaseItemAdapter extends BaseAdapter {

    /**
     * the context
     */
    private final Context context;

    /**
     * the layout inflater
     */
    private final LayoutInflater inflater;

    /**
     * the item list
     */
    private final ArrayList items;

    /**
     * the file paths of item images
     */
    private final ArrayList imagePaths;

    /**
     * Constructor.
     *
     * @param context the context
     * @param items the item list
     * @param imagePaths the file paths of images to set to each item of
     * the {@link #items}
     */
    public PurchaseItemAdapter(final Context context, final ArrayList items,
            final ArrayList imagePaths) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.imagePaths = imagePaths;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(final int index) {
        // The id is the row position; no id is taken from the item.
        return index;
    }

    @Override
    public final View getView(final int index, View convertView,
            final ViewGroup parentView) {
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.purchase_item_list_item, null);

            // for performance
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
            TextView itemCoinQuantity =
                    (TextView) convertView.findViewById(R.id.item_coin_quantity);
            ItemViewHolder itemViewHolder = new ItemViewHolder();
            itemViewHolder.iconView = icon;
            itemViewHolder.titleView = itemName;
            itemViewHolder.priceView = itemCoinQuantity;

            convertView.setTag(itemViewHolder);
        }

        ItemViewHolder data = (ItemViewHolder) convertView.getTag();
        Item item = (Item) items.get(index);

        Bitmap bm = null;
        // imagePaths must run parallel to items and be at least as long, or this get throws.
        String path = (String) imagePaths.get(index);
        // With no path the bitmap stays null, which clears the image so a reused row does not keep
        // the previous item's icon; decodeFile also yields null for a file it cannot decode.
        if (path != null && path.length() != 0) {
            bm = BitmapFactory.decodeFile((String) imagePaths.get(index));
        }
        data.iconView.setImageBitmap(bm);

        data.titleView.setText(item.getName());
        String coinSign = context.getString(R.string.item_price);
        // The item_price string is used as a format pattern, with the price as its single
        // argument.
        data.priceView.setText(String.format(coinSign, item.getPrice()));

        return convertView;
    }
}
