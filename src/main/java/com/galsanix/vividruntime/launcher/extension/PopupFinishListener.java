package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

/**
 * Listener for popup finish
 *
 */
final class PopupFinishListener implements DialogInterface.OnClickListener{
	
	/** popup for finish */
	private MyPopup popup = null;

	PopupFinishListener(MyPopup popup){
		this.popup = popup;
	}
	
	/**
	 * Starts the popup's intent, kills the process when it is a MAIN intent,
	 * then closes the popup.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String text = "mFinishIt:";
		text += popup.intent;
		if(popup.intent != null){
			try {
				popup.getContext().startActivity(popup.intent);
			} catch (Exception e) {
			}
			if(popup.intent.getAction().equals(Intent.ACTION_MAIN)){
				Process.killProcess(Process.myPid());
			}
		}
		popup.hasSelection = true;
		popup.dialog.dismiss();
		popup.dialog = null;
		if(popup.waiter != null){
			popup.waiter.setResult(true);
		}
	}

}
