/*
 * Fills the MovieActivity menu list. Each row shows its item string and an icon chosen directly by
 * row position, without the shift LauncherMenuAdapter applies.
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

public final class MovieMenuAdapter extends ArrayAdapter {

	private MovieActivity activity;
	private ArrayList items;
	
	public MovieMenuAdapter(MovieActivity a, Context context, ArrayList it) {
		super(context, R.layout.dialog_title_icon, it);
		activity = a;
		items = it;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Inflates dialog_title_icon only when no recycled row is supplied.
		if(v == null) {
			final LayoutInflater vi = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = vi.inflate(R.layout.dialog_title_icon, null);
		}
		try {
			final TextView title = (TextView)v.findViewById(R.id.finish_dialog_title);
			final ImageView icon = (ImageView)v.findViewById(R.id.finish_dialog_icon);
			title.setText((String)items.get(position));
			// Rows 0 to 2 get fixed icons. From row 3 on, the icon stays as inflated, or as the
			// previous row's on a recycled view; failures such as a missing view are swallowed.
			switch(position) {
			case 0:
				icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
				break;
			case 1:
				icon.setImageResource(android.R.drawable.ic_menu_revert);
				break;
			case 2:
				icon.setImageResource(R.drawable.apk_icon);
				break;
			}
		} catch(Exception e) {
		}
		return v;
	}

}
