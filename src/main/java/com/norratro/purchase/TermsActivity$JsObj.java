/*
 * Object that the terms page's JavaScript calls; its close method finishes the owning
 * TermsActivity.
 */
package com.norratro.purchase;

import com.norratro.utils.noProguardInterface;

class TermsActivity$JsObj implements noProguardInterface {

	final TermsActivity activity;

	TermsActivity$JsObj(TermsActivity activity) {
		this.activity = activity;
	}

	public void close() {
		activity.finish();
	}
}
