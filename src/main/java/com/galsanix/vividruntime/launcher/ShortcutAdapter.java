/*
 * List adapter that shows shortcut items in rows of the row layout: the item's id as large top
 * text, its developer as bottom text and its bitmap as the icon.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;

public final class ShortcutAdapter extends ArrayAdapter {
    private ArrayList items;
    private LauncherShortcut shortcut;

    public ShortcutAdapter(LauncherShortcut shortcut, Context context, ArrayList items) {
        super(context, R.layout.row, items);
        this.shortcut = shortcut;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is. Only a null convertView inflates a new row, using the
        // shortcut's inflater service.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) shortcut.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row, null);
        }
        // items is a raw ArrayList, so the cast assumes every entry is a ShortcutItem or null.
        ShortcutItem item = (ShortcutItem) items.get(position);
        // For a null item the row is returned untouched, so a recycled row keeps the text and icon
        // it showed before.
        if (item != null) {
            TextView tt = (TextView) v.findViewById(R.id.toptext);
            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
            ImageView icon = (ImageView) v.findViewById(R.id.icon);
            tt.setTextSize((float) 20);
            tt.setText(item.id);
            bt.setText(item.developer);
            icon.setImageBitmap(item.icon);
        }
        return v;
    }
}
