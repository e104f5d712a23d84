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
		popup.mSelectedButton = "1";
		popup.mIsSelected = true;
		popup.mDialog.dismiss();
		popup.mDialog = null;
		if(popup.mSignal !=  null){
			popup.mSignal.setSignaled(true);
		}
	}

}
