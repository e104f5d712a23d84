/*
 * Parses a JSON response holding a coin balance and an item array into a balance string and a raw
 * list of Item objects, reading both from the json object the base class supplies. When the array
 * is empty the list stays null, so callers of getItems must check for null before iterating.
 */
package com.galsanix.vividruntime.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * COIN version アイテム情報 要求/結果 応答クラス
 * Json形式のレスポンスをパースする。
 *
 */

public class CoinItemListResponse extends JsonResponseBase {

	private String coinBalance;
	protected ArrayList items;

	/**
	 * コンストラクタ
	 * @param jsonResponse String Json形式のレスポンス
	 * @throws JSONException 解析時に例外発生
	 */
	public CoinItemListResponse(String jsonResponse) throws JSONException {
		super(jsonResponse);
	}

	@Override
	public void parse() throws JSONException {

		coinBalance = json.getString("coinBalance");

		JSONArray itemList = json.getJSONArray("items");
		int length = itemList.length();
		// The list is created only for a non-empty array; with zero entries items remains null
		// rather than an empty list.
		if(length > 0) {
			items = new ArrayList();
			for(int i = 0; i < length; ++i) {
				JSONObject item = itemList.getJSONObject(i);
				// Every key is required: getInt and getString throw JSONException when one is
				// missing, which abandons the whole parse.
				final int id = item.getInt("id");
				final String code = item.getString("code");
				final String name = item.getString("name");
				final String summary = item.getString("summary");
				final String coinQuantity = item.getString("coinQuantity");
				final String o1 = item.getString("option1");
				final String o2 = item.getString("option2");
				final String o3 = item.getString("option3");
				final String o4 = item.getString("option4");
				final String o5 = item.getString("option5");
				items.add(new Item(id, code, name, summary, coinQuantity, o1, o2, o3, o4, o5));
			}
		}
	}

	/**
	 * 内部情報
	 * @return coinBalance
	 */
	public final String getCoinBalance() {
		return coinBalance;
	}

	/**
	 * 内部情報
	 * @return items
	 */
	public final ArrayList getItems() {
		return items;
	}
}
