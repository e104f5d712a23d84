/*
 * Adapts one ad object to AdItem. Title, description, points and icon bytes are read from the ad
 * on each call, and accept is forwarded to the listener set by the source that created the offer.
 */
package com.norratro.adwall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.flurry.android.ad;

public final class AppCircleOffer implements AdItem {
	private ad item;
	private OfferAcceptListener listener = null;

	public AppCircleOffer(ad item) {
		this.item = item;
	}
	
	public final long getId() {
		return this.item.a();
	}

	@Override
	public final void setListener(OfferAcceptListener listener) {
		this.listener = listener;
	}

	@Override
	public final void accept() {
		if (this.listener != null) {
			this.listener.onOfferAccepted(this);
		}
	}

	@Override
	public final String getTitle() {
		return this.item.b();
	}

	@Override
	public final String getDescription() {
		return this.item.c();
	}

	@Override
	public final String getPayoutText() {
		return String.format("Get %d G-Coins!", this.getPayoutCoins());
	}

	@Override
	public final Bitmap getIcon() {
		Bitmap ret = null;
		try {
			com.flurry.android.a iconAsset = this.item.e();
			// Any exception, including a missing icon object, leaves the result null, and
			// decodeByteArray also returns null for bytes it cannot decode.
			ret = BitmapFactory.decodeByteArray(iconAsset.a(), 0, iconAsset.a().length);
		} catch (Exception e) {
		}
		return ret;
	}

	public final int getPayoutCoins() {
		// ポイント数が0の場合は75として扱い、その60%をコイン数とする。
		int planetPoints = this.item.d();
		if (planetPoints == 0) planetPoints = 75;
		// Integer division truncates, so 75 points give 45 coins and 33 points give 19.
		return planetPoints * 60 / 100;
	}

	public final int getPointsValue() {
		return this.item.d();
	}
}
