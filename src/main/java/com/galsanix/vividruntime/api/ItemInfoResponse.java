/*
 * Decodes the item object of a reply into one ItemDetail, reading the two ids as ints and every
 * other field as a string.
 */
package com.galsanix.vividruntime.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemInfoResponse extends JsonResponseBase {
	private ItemDetail item;

	public ItemInfoResponse(final String body) throws JSONException {
		super(body);
	}
	
	@Override
	public final void parse() throws JSONException {
		// Every key is required: a missing one throws JSONException before item is assigned, so
		// getItem keeps its previous value, which is null on a fresh instance.
		JSONObject jItem = json.getJSONObject("item");
		
		int iItemId = jItem.getInt("itemId");
		int iAppId = jItem.getInt("appId");
		String iCode = jItem.getString("code");
		String iName = jItem.getString("name");
		String iSummary = jItem.getString("summary");
		String iDetail = jItem.getString("detail");
		String iCoinQuantity = jItem.getString("coinQuantity");
		String iOption1 = jItem.getString("option1");
		String iOption2 = jItem.getString("option2");
		String iOption3 = jItem.getString("option3");
		String iOption4 = jItem.getString("option4");
		String iOption5 = jItem.getString("option5");
		
		item = new ItemDetail(iItemId, iAppId, iCode, iName, iSummary, iDetail, iCoinQuantity, iOption1, iOption2, iOption3, iOption4, iOption5);
	}

	public final ItemDetail getItem() {
		return item;
	}

}
