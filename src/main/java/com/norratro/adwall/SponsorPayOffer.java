/*
 * Adapts one feed item to AdItem, reading title, description, icon and payout straight from the
 * item. accept is forwarded to the source that set itself as listener, and getItem exposes the
 * item so that source can act on it.
 */
package com.norratro.adwall;

import android.graphics.Bitmap;

public final class SponsorPayOffer implements AdItem {
	private com.a.a.a.a.a.g item;
	private OfferAcceptListener listener = null;
	
    public SponsorPayOffer(com.a.a.a.a.a.g item) {
		this.item = item;
	}
	
	public final com.a.a.a.a.a.g getItem() {
		return this.item;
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
		return this.item.a();
	}

	@Override
	public final String getDescription() {
		return this.item.b();
	}

	@Override
	public final String getPayoutText() {
		return String.format("Get %s G-Coins!",this.item.d());
	}

	@Override
	public final Bitmap getIcon() {
		return this.item.c();
	}
}
