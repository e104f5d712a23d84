/*
 * Turns the options array of a reply into PurchaseOption entries built from each entry's type and
 * name.
 */
package com.galsanix.vividruntime.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseOptionsResponse extends JsonResponseBase {
	private ArrayList options;

	public PurchaseOptionsResponse(final String body) throws JSONException {
		super(body);
	}
	
	@Override
	public final void parse() throws JSONException {
		
		// getJSONArray throws JSONException when the key is absent, which ItemStoreApi reports as
		// JSON_ERROR_OTHERS.
		JSONArray items = json.getJSONArray("options");
		int length = items.length();
		
		// With zero entries options stays null, and getOptions then returns null.
		if (length > 0) {
			options = new ArrayList();
			for (int i = 0; i < length; ++i) {
				JSONObject item = items.getJSONObject(i);
				
				String iType = item.getString("type");
				String iName = item.getString("name");
				
				options.add(new PurchaseOption(iType, iName));
			}
		}
	}

	public final ArrayList getOptions() {
		return options;
	}
}
