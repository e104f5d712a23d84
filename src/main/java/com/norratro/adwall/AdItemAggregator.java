/*
 * Collects ad items from two sources into one list for the list view, AppCircleAdSource first and
 * then SponsorPayAdSource. Both sources are built once in the constructor with the same context,
 * list view and pair of keys.
 */
package com.norratro.adwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * AppCircleやSponsorPayなど複数の広告ネットワークの広告情報を取得し、
 * アグリゲートする役割を持つクラス.
 */
public final class AdItemAggregator {
    /** コンテキスト. */
    private Context context;
	/** ListViewのインスタンス.  */
	private AdWallListView listView;
	/** AppCircle 広告情報ソース. */
	private AppCircleAdSource appCircleSource;
	/** SponsorPay 広告情報ソース. */
	private SponsorPayAdSource sponsorPaySource;

	/**
	 * コンストラクタ.
	 */
	public AdItemAggregator(final Context context, final AdWallListView listView, String primaryKey, String secondaryKey) {
        this.context = context;
		this.listView = listView;
	    this.appCircleSource = new AppCircleAdSource(context, listView, primaryKey, secondaryKey);
	    this.sponsorPaySource = new SponsorPayAdSource(context, listView, primaryKey, secondaryKey);
	}

	/**
	 * 広告アイテムの一覧を取得する.
	 */
	public final List getAdItems() {
		// Each source's failure is caught on its own, so the other source's items are still
		// returned; if both fail the result is an empty list, not null.
		ArrayList ret = new ArrayList();
		try {
			ret.addAll(this.appCircleSource.getAdItems());
		} catch (Exception e) {
			String msg = "AppCircle getAdItemList failed" + e;
		}
		try {
			ret.addAll(this.sponsorPaySource.getAdItems());
		} catch (Exception e) {
			String msg = "SponsorPay getAdItemList failed" + e;
		}
		return ret;
	}
}
