/*
 * Renders each share target as a row with the activity's label and icon, inflating the
 * dialog_title_icon layout only when no recycled row is passed in.
 */
package com.galsanix.vividruntime.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;

final class ShareTargetAdapter extends ArrayAdapter {

    private ShareDialog dialog;
    private ArrayList items;
    /**
     * Instance initializers run after the super constructor returns, so getContext() already
     * yields the context given to ArrayAdapter here.
     */
    private PackageManager packageManager = getContext().getPackageManager();
    
    public ShareTargetAdapter(ShareDialog dialog,
            Context context,
            ArrayList items) {
        super(context, R.layout.dialog_title_icon, items);
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        View itemView = convertView;
        
        if (itemView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied against
            // the list.
            itemView = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_title_icon, null);
        }
        
        TextView titleView = null;
        
        // Get the item as a resolve info
        ResolveInfo resolveInfo = null;
        ImageView iconView = null;
       // Any failure, such as a missing view id or an item that is not a ResolveInfo, is swallowed
       // and the row is returned as it stands, which for a recycled row may still show the
       // previous target.
       try {
            titleView = (TextView)itemView.findViewById(R.id.finish_dialog_title);
            iconView = (ImageView)itemView.findViewById(R.id.finish_dialog_icon);
            resolveInfo = (ResolveInfo)this.items.get(position);
            
            // Set the title
            titleView.setText(resolveInfo.loadLabel(packageManager));
            
            // Get and set the icon
            Drawable icon = resolveInfo.activityInfo.loadIcon(packageManager);
            iconView.setBackgroundDrawable(icon);
            
        } catch (Exception e) {
           // Ignore any exception
        }

        return itemView;
    }
}
