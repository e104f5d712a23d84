/*
 * Progress dialog that turns down search requests, so pressing search while it is shown opens no
 * search interface.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog to disable search
 *
 */
final class NoSearchProgressDialog extends ProgressDialog {

	/** popup to make dialog */
	private MyPopup popup = null;
	
	NoSearchProgressDialog(MyPopup popup, Context context) {
		super(context);
		this.popup = popup;
	}
	
	@Override
	public final boolean onSearchRequested() {
		return false;
	}
}
