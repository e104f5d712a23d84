package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * Listener for popup ok
 *
 */
final class PopupOkListener implements DialogInterface.OnClickListener{
	
	/** popup for ok */
	private MyPopup popup = null;
	
	PopupOkListener(MyPopup popup){
		this.popup = popup;
	}
	
	/**
	 * Starts the popup's intent on the positive button, then closes the popup.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			String text = "mFinishIt:";
			text += popup.mIntent;
			try {
				popup.getContext().startActivity(popup.mIntent);
			} catch (Exception e) {
			}
		}
		popup.mIsSelected = true;
		popup.mDialog.dismiss();
		popup.mDialog = null;
		if(popup.mSignal !=  null){
			popup.mSignal.setSignaled(true);
		}
	}
}
