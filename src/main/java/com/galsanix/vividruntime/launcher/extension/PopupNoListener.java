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
		popup.mSelectedButton = "0";
		popup.mIsSelected = true;
		popup.mDialog.dismiss();
		popup.mDialog = null;
		if(popup.mSignal !=  null){
			popup.mSignal.setSignaled(true);
		}
	}

}
