/*
 * Handles the positive button: stores "1" as selectedValue, sets hasSelection, dismisses and nulls
 * the dialog, then signals the waiter when one is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * Listener for popup yes
 *
 */
final class PopupYesListener implements DialogInterface.OnClickListener {
	
	/** popup for yes */
	private MyPopup popup = null;

	PopupYesListener(MyPopup popup){
		this.popup = popup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		popup.selectedValue = "1";
		popup.hasSelection = true;
		popup.dialog.dismiss();
		popup.dialog = null;
		if(popup.waiter !=  null){
			popup.waiter.setResult(true);
		}
	}

}
