/*
 * Handles clicks in the launcher's finish dialog. It first clears the launcher's dialog state,
 * then maps the clicked entry to an action: opening the market, finishing everything, or a first
 * entry whose action depends on mode.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

	private Launcher launcher;
	
	ExitDialogClickListener(Launcher m) {
		launcher = m;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		String msg = "onClick:" + which;
		// Both fields are cleared before any action runs, so the launcher no longer treats the
		// dialog as shown.
		launcher.currentDialog = null;
		launcher.finishDialogShown = false;
        // Negative values are dialog buttons and pass through unchanged, so BUTTON_POSITIVE lands
        // with case 2. List positions are offset by finishMenuShift, the same numbering
        // LauncherMenuAdapter uses for icons; with a shift of 1, position 0 becomes case 1
        // (market) and position 1 becomes case 2 (finish).
        switch(which < 0 ? which : which + launcher.finishMenuShift) {
        case 1:
        	EventLogger.trackPage("gogamecenter");
            launcher.launchMarket(null);
            break;
        case DialogInterface.BUTTON_POSITIVE:
        case 2:
        	EventLogger.trackPage("exitgame");
        	launcher.requestFinishAll();
            break;
        case 0:
        	// The first entry shows the settings dialog when resourceCheck is set. Otherwise, if
        	// the app is not the launcher package, it opens this app's page through the jacket; if
        	// it is, it opens the market page for appId. Exceptions from the first two branches
        	// are swallowed.
        	if(launcher.resourceCheck) {
	        	 try {
					launcher.sensorListener.showSettingsDialog();
				} catch (Exception e) {
				}
	         } else if (RuntimeUtils.isNotLauncherPackage(launcher.getApplicationContext()))
        	{
        		try {
					launcher.jacket.setAddPostData("targetPageCode=MYPAGE");
					launcher.jacket.launchApp(launcher.appId);
				} catch (Exception e) {
				}
        	} else {
	        	 launcher.launchMarket(launcher.appId);
	         }
        	break;
        }
	}
}
