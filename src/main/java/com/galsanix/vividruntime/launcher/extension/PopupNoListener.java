/*
 * Handles the negative button by recording "0" as selectedValue, marking that a choice was made,
 * dismissing and dropping the dialog, then releasing any waiter.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * Listener for popup no
 *
 */
final class PopupNoListener implements DialogInterface.OnClickListener{

	/** popup for no */
	private MyPopup popup = null;
	
	PopupNoListener(MyPopup popup){
		this.popup = popup;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		popup.selectedValue = "0";
		popup.hasSelection = true;
		popup.dialog.dismiss();
		popup.dialog = null;
		if(popup.waiter !=  null){
			popup.waiter.setResult(true);
		}
	}

}
