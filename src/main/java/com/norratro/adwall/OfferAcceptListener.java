/*
 * Callback that an offer calls from accept; both ad sources implement it to handle the acceptance.
 */
package com.norratro.adwall;

public interface OfferAcceptListener {
	void onOfferAccepted(AdItem offer);
}
