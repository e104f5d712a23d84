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
			text += popup.intent;
			try {
				popup.getContext().startActivity(popup.intent);
			} catch (Exception e) {
			}
		}
		popup.hasSelection = true;
		popup.dialog.dismiss();
		popup.dialog = null;
		if(popup.waiter !=  null){
			popup.waiter.setResult(true);
		}
	}
}
