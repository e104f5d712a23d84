/*
 * Handles a tap on a list row by taking the item at that position from the adapter and calling its
 * accept, which passes the item to the source that created it.
 */
package com.norratro.adwall;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * アイテムを選択した時に呼ばれるリスナクラス.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	/** AdWallListView. */
	private AdWallListView listview;

	ItemClickListener(AdWallListView listview) {
		this.listview = listview;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		String s = "onItemClick position=" + position + " id=" + id;
		ListView listView = (ListView) parent;
		
		try {
            // A row whose item is not an AdItem, or an exception thrown from accept, is caught
            // here.
            AdItem adItem = (AdItem) listView.getItemAtPosition(position); 
            adItem.accept();
        } catch (Exception e) {
            String s_new = "AdWallListView.onItemClick failed: " + e;
        }
	}
}
