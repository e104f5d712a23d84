/*
 * Binds a list of AdItem objects to list rows. Each row is inflated from one layout resource, or
 * reused when the list passes back a recycled view, and its icon, title, description and payout
 * views are then filled from the item at that position. The list given to the constructor is kept
 * both by the ArrayAdapter base and in a field, and getView reads the field, so the two must stay
 * the same list.
 */
package com.norratro.adwall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import java.util.List;

/**
 * AdWallリスト表示用のアダプタ.
 */
public final class AdItemAdapter extends ArrayAdapter {
    /** インフレータ. */
    private LayoutInflater inflater;
    
    private List items;

    /**
     * Must match the layout given to the super constructor, because getView inflates this one and
     * then looks up four view IDs that must exist in it.
     */
    private int layoutResId = R.layout.ggee_adwall_list_item;

    public AdItemAdapter(final Context context, final List items) {
        super(context, R.layout.ggee_adwall_list_item, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = this.inflater.inflate(this.layoutResId, null);
        }

        // Every view is refilled on every call, because a recycled view still shows the data of
        // whatever item it last displayed.
        AdItem adItem = (AdItem) items.get(position);

        ImageView icon = (ImageView) view.findViewById(R.id.ggee_adwall_list_icon);
        icon.setImageBitmap(adItem.getIcon());
        TextView title = (TextView) view.findViewById(R.id.ggee_adwall_list_title);
        title.setText(adItem.getTitle());
        TextView desc = (TextView) view.findViewById(R.id.ggee_adwall_list_desc);
        desc.setText(adItem.getDescription());
        TextView payout = (TextView) view.findViewById(R.id.ggee_adwall_list_payout);
        payout.setText(adItem.getPayoutText());
        
        String s = "AdItemView: " + adItem.getIcon() + " title:" + adItem.getTitle() + " desc:" + adItem.getDescription() + " payout:" + adItem.getPayoutText();

        return view;
    }
}
