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
		launcher.closeMenuDialog();
    	launcher.resumeAfterMenu();
        switch(which) {
        case 1:
        	EventLogger.log("gogamecenter");
            launcher.openGameCenter(null);
            break;
        case DialogInterface.BUTTON_POSITIVE:
        case 2:
        	EventLogger.log("exitgame");
        	launcher.exitGame();
            break;
        case 0:
        	if (RuntimeUtils.isNotLauncherPackage(launcher.getApplicationContext()))
        	{
        		try {
					launcher.socialPage.setQuery("targetPageCode=MYPAGE");
					launcher.socialPage.open(launcher.gameId);
				} catch (Exception e) {
				}
        	}
        	else if(launcher.settingsMenuEnabled) {
	        	 try {
					launcher.settingsMenu.show();
				} catch (Exception e) {
				}
	         } else {
	        	 launcher.openGameCenter(launcher.gameId);
	         }
        	break;
        }
	}
}
