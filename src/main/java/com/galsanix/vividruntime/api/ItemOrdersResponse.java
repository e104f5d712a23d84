/*
 * Parses the XML order-list response with a pull parser into a list of ItemPaymentHistory entries.
 * START_TAG records the current element name, TEXT stores the value under that name in local
 * variables, and the END_TAG of ItemOrder packs the collected values into one entry. getOrders
 * returns null when the reported count is below one.
 */
package com.galsanix.vividruntime.api;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ItemOrderListRequest用のレスポンスを保持するためのクラスです。
 * XML形式のレスポンスをパースして注文情報を取得して保持します。
 */
public final class ItemOrdersResponse extends ErrorReporter {

	private ArrayList orders;

	/**
	 * コンストラクタ
	 * @param xmlResponse String XMLレスポンス
	 */
	public ItemOrdersResponse(String xmlResponse) {
		super(xmlResponse);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void parse() throws IOException, XmlPullParserException {

		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));

		String name = "";
		String text;
		String orderNo = "";
		String orderDate = "";
		// Defaults used for values an order lacks; they are not reset between orders.
		int orderQuantity = -1;
		boolean purchased = false;

		loop:
		for(int type = xmlPullParser.getEventType(); XmlPullParser.END_DOCUMENT != type; type = xmlPullParser.next()) {
			switch(type) {
			case XmlPullParser.START_TAG:
				name = xmlPullParser.getName();
				break;

			case XmlPullParser.TEXT:
				text = xmlPullParser.getText();
				if (name.equals("itemOrdersCount")) {
					// A count of 0 or less stops parsing at once and leaves orders null;
					// non-numeric text throws NumberFormatException.
					if (1 > Integer.parseInt(text)) {
						break loop;
					} else {
						// The list has to exist before the first ItemOrder end tag adds to it.
						orders = new ArrayList();
					}
				} else if (name.equals("ItemOrders") || name.equals("ItemOrder")) {
					// Text directly inside the container elements, such as whitespace between
					// child tags, is skipped.
					break;
				} else if (name.equals("orderNo")) {
					orderNo = text;
				} else if (name.equals("orderDate")) {
					orderDate = text;
				} else if (name.equals("orderQuantity")) {
					orderQuantity = Integer.parseInt(text);
				} else if (name.equals("purchased")) {
					purchased = Boolean.parseBoolean(text);
				}
				break;

			case XmlPullParser.END_TAG:
				name = xmlPullParser.getName();
				if (name.equals("ItemOrder")) {
					ItemPaymentHistory order = new ItemPaymentHistory(orderNo, orderDate, orderQuantity, purchased);
					orders.add(order);
				}
				break;
			}
		}
	}

	/**
	 * 注文情報を取得します。
	 * @return ArrayList ItemOrderの注文情報のリスト
	 */
	public final ArrayList getOrders() {
		return orders;
	}
}
