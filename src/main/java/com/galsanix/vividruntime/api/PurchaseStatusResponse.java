/*
 * Pulls the purchased flag, item code and order date out of an XML purchase-status response. The
 * loop remembers the name of each opening tag and assigns the following text node to the field
 * with that name; text under any other tag is ignored.
 */
package com.galsanix.vividruntime.api;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 購入状態のレスポンスを保持するためのクラスです。
 * XML形式のレスポンスをパースして購入状態を取得して保持します。
 */
public final class PurchaseStatusResponse extends ErrorReporter {

	/**
	 * Stays false, and the two strings stay null, when the response lacks the matching elements.
	 */
	private boolean purchased;
	private String orderDate;
	private String itemCode;

	/**
	 * コンストラクタ
	 * @param xmlString String XMLレスポンス
	 */
	public PurchaseStatusResponse(String xmlString) {
		super(xmlString);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void parse() throws IOException, XmlPullParserException {

		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));

		String tagName = "";
		String text;

		for(int type = xmlPullParser.getEventType(); XmlPullParser.END_DOCUMENT != type; type = xmlPullParser.next()) {
			switch(type) {
			case XmlPullParser.START_TAG:
				tagName = xmlPullParser.getName();
				break;

			case XmlPullParser.TEXT:
				text = xmlPullParser.getText();
				if(tagName.equals("purchased")) {
					// Boolean.parseBoolean returns true only for "true" in any letter case; any
					// other text, e.g. "1", gives false.
					purchased = Boolean.parseBoolean(text);
				}
				else if(tagName.equals("itemCode")) {
					itemCode = text;
				}
				else if(tagName.equals("orderDate")) {
					orderDate = text;
				}
				break;

			case XmlPullParser.END_TAG:
			case XmlPullParser.START_DOCUMENT:
			default:
				break;
			}
		}
	}

	/**
	 * purchasedを取得します。
	 * @return boolean purchased
	 */
	public final boolean isPurchased() {
		return purchased;
	}

	/**
	 * orderDateを取得します。
	 * @return String orderDate
	 */
	public final String getOrderDate() {
		return orderDate;
	}

	/**
	 * itemCodeを取得します。
	 * @return String itemCode
	 */
	public final String getItemCode() {
		return itemCode;
	}
}
