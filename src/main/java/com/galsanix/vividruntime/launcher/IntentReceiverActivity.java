/*
 * Routes each launch intent and then finishes. It remembers the first appid it sees in a static
 * field, and a later MAIN intent for that same appid is re-sent with new-task flags. Otherwise, an
 * intent without a playtype extra goes to GameMenuActivity, and one with playtype, as
 * launchDirectRuntime sends, goes straight to Launcher.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class IntentReceiverActivity extends Activity {
    /**
     * Static, so it keeps the first appid for the life of the process until resetAppId clears it.
     */
    private static String currentAppId = null;
    
    public static void resetAppId() {
    	String message = "InitializationAppID mAppID:"+currentAppId;
    	currentAppId = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        {
            String message = "IntentReceiverActivity:" + intent;
        }
        String appid = "";
        try {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_MAIN)){
				if (intent.hasExtra("appid")) {
					appid = intent.getStringExtra("appid");
				} else {
					// A MAIN intent without an appid is treated as the game center.
					appid = "com.galsanix.gamecenter";
				}
				if(currentAppId != null ){
					String message = "mAppID:"+currentAppId;
					if(currentAppId.equals(appid)){
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						startActivity(intent);
						finish();
						return;
					}
				}
			}
		} catch (Exception e) {
		}

        // Only the first launch records its appid; later launches for other games leave it
        // unchanged.
        if (currentAppId == null){
            currentAppId = appid;
        }
        
        try {
            // playtype marks a direct launch that skips the menu.
            if(!getIntent().hasExtra("playtype")) {
                String gameMenuPkg = this.getApplicationContext().getPackageName();
                intent.setClassName(gameMenuPkg, GameMenuActivity.class.getName());
                startActivity(intent);
                finish();
                return;
            }
        } catch (Exception e) {
            //GameMenuActivityが見つからない
        }
        
        try {
        	String launcherPkg = getPackageName();
        	intent.setClassName(launcherPkg, Launcher.class.getName());
        	startActivity(intent);
    	} catch (Exception e) {
    		//Launcherが見つからない
    	}
        // Finishes on every path, even when neither target could be started.
        finish();
        return;
    }
}
