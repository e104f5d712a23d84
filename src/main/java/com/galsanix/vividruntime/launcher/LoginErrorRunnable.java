/*
 * Runnable that shows a login error alert for a Jacket, with a single OK button handled by a
 * DismissListener.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;

import com.norratro.vividruntime.gg_1249.R;

final class LoginErrorRunnable implements Runnable {

	final Jacket jacket;

	LoginErrorRunnable(final Jacket jacket) {
		this.jacket = jacket;
	}

	public final void run() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.jacket.getContext()).
				setIcon(R.drawable.apk_icon).
				setTitle(R.string.jacket_login_error_title).
				setMessage(R.string.jacket_login_error_message).
				setPositiveButton("OK", new DismissListener(this));
		dialogBuilder.show();
		// This is set as soon as show() returns, not when the user dismisses the dialog.
		this.jacket.fallbackDisabled = true;
	}
}
