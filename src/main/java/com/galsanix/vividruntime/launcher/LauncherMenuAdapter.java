/*
 * Fills the launcher's finish-menu list. Each row shows its item string and an icon picked by the
 * row position plus launcher.finishMenuShift, the same shifted numbering ExitDialogClickListener
 * uses to act on a click.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;

public final class LauncherMenuAdapter extends ArrayAdapter {

	private Launcher launcher;
	private ArrayList items;
	
	public LauncherMenuAdapter(Launcher a, Context context, ArrayList it) {
		super(context, R.layout.dialog_title_icon, it);
		launcher = a;
		items = it;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reuses the recycled row when one is given, and inflates dialog_title_icon only when
		// convertView is null.
		if(v == null) {
			final LayoutInflater vi = (LayoutInflater)launcher.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = vi.inflate(R.layout.dialog_title_icon, null);
		}
		// Any failure, such as a missing child view or an item that is not a String, is swallowed
		// and the row is returned as it stands.
		try {
			final TextView title = (TextView)v.findViewById(R.id.finish_dialog_title);
			final ImageView icon = (ImageView)v.findViewById(R.id.finish_dialog_icon);
			title.setText((String)items.get(position));
			// With a shift of 1, the first row takes case 1. Case 0 repeats the click handler's
			// three-way mode test, and a value above 3 leaves the icon untouched, which on a
			// recycled row keeps the previous icon.
			switch(position + launcher.finishMenuShift) {
			case 0:
				if(launcher.resourceCheck) {
					icon.setImageResource(android.R.drawable.ic_menu_preferences);
				} else if (RuntimeUtils.isNotLauncherPackage(launcher.getApplicationContext()))
				{
					icon.setImageResource(R.drawable.menu_social);
				} else {
					icon.setImageResource(android.R.drawable.ic_menu_edit);
				}
				break;
			case 1:
				icon.setImageResource(R.drawable.apk_icon);
				break;
			case 2:
				icon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
				break;
			case 3:
				icon.setImageResource(android.R.drawable.ic_menu_revert);
				break;
			}
		} catch(Exception e) {
		}
		return v;
	}

}
