/*
 * Fills the inherited items list from the items array, reading only code, name, summary and coin
 * quantity from each entry; the other Item arguments are -1 or null.
 */
package com.galsanix.vividruntime.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListResponse extends CoinItemListResponse {

	public ItemListResponse(String body) throws JSONException {
		super(body);
	}
	
	@Override
	public final void parse() throws JSONException {
		
		JSONArray jsonItems = json.getJSONArray("items");
		int length = jsonItems.length();
		
		// With an empty array this method never assigns items, so the list keeps whatever value it
		// had before.
		if (length > 0) {
			items = new ArrayList();
			for (int i = 0; i < length; ++i) {
				JSONObject item = jsonItems.getJSONObject(i);
				
				String iCode = item.getString("code");
				String iName = item.getString("name");
				String iSummary = item.getString("summary");
				String iCoinQuantity = item.getString("coinQuantity");
				
				items.add(new Item(-1, iCode, iName, iSummary, iCoinQuantity, null, null, null, null, null));
			}
		}
	}
}
