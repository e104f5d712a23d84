/*
 * Click handler that appends the next chunk of the license text (5000 requested) to its
 * LicenseDialog. It moves offset on by what appendChunk returns and hides the Next button once
 * offset reaches the text length.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

// Shows the next page of the license text
final class PageNextListener implements View.OnClickListener {

	private LicenseDialog owner;

	PageNextListener(final LicenseDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(final View v) {
		this.owner.offset += this.owner.appendChunk(this.owner.licenseText, this.owner.offset, 5000);
		if (this.owner.offset >= this.owner.licenseText.length()) {
			this.owner.nextButton.setVisibility(View.GONE);
		}
	}

}
