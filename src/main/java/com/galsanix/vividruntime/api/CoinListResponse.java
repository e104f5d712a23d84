/*
 * Reads the coins array of a reply into ItemCodeQuantity entries, taking id as an int and quantity
 * as a string.
 */
package com.galsanix.vividruntime.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoinListResponse extends JsonResponseBase {
	private ArrayList coins;

	public CoinListResponse(final String body) throws JSONException {
		super(body);
	}
	
	@Override
	public final void parse() throws JSONException {
		
		JSONArray items = json.getJSONArray("coins");
		int length = items.length();
		
		// An empty array leaves coins null, so getCoins returns null rather than an empty list,
		// even when the call succeeded.
		if (length > 0) {
			coins = new ArrayList();
			for (int i = 0; i < length; ++i) {
				JSONObject item = items.getJSONObject(i);
				
				int iType = item.getInt("id");
				String iCoinQuantity = item.getString("quantity");
				
				coins.add(new ItemCodeQuantity(iType, iCoinQuantity));
			}
		}
	}

	public final ArrayList getCoins() {
		return coins;
	}
	
}
