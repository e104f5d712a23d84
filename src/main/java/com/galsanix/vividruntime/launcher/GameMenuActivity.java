/*
 * Entry screen for one game. It shows a menu page for the appid in the launching intent, or hands
 * that same intent to Launcher to run the game. A static flag makes the menu appear only once per
 * process: after startGame sets it, every later onCreate forwards straight to Launcher. The static
 * launchDirect methods move to another game or a market page by restarting IntentReceiverActivity
 * and killing this process. onNewIntent decides whether a new launch request restarts the process
 * or asks the user to confirm switching.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

public class GameMenuActivity extends Activity {

    /**
     * Static, so it persists across activity instances until the process dies.
     */
    private static boolean startGameRequested = false;
    private String title;
    Context activityContext = null;

    /**
     * GameMenu object
     */
    GameMenuHandler menu = null;
    String appId;

    /**
     * Reuses the launching intent, retargeted at Launcher, so its appid and other extras reach the
     * game. A false version check stops here; an exception from the check, such as when no menu
     * was built, is only logged and the game still starts.
     */
    final void startGame() {
        String message = "startGame : " + this;
        try {
            if (!this.menu.checkRequirementVersion()) {
                return;
            }
        } catch (Exception e) {
            DebugLog.debug("not use mMenu");
        }
        startGameRequested = true;
        Intent intent = getIntent();
        intent.setClassName(getApplicationContext().getPackageName(), Launcher.class.getName());
        startActivity(intent);
        finish();
    }

    static void launchDirectMarket(GameMenuActivity activity, String target) {
        try {
            String message = "launchDirectMarket:" + target;
            activity.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(activity.getPackageName(), IntentReceiverActivity.class.getName()));
            // The second element selects the market view: gototop here, signin in
            // launchDirectMarketLogin.
            intent.putExtra("arguments", new String[]{target, "gototop"});
            activity.startActivity(intent);
            // Killing the process after startActivity discards this game's static state, including
            // startGameRequested.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    static void launchDirectRuntime(GameMenuActivity activity, String appid) {
        try {
            String message = "launchDirectRuntime:" + appid;
            // The same game starts in place. Any other appid restarts through
            // IntentReceiverActivity with playtype direct, which sends it to Launcher without
            // showing a menu.
            if (activity.appId.equals(appid)) {
                activity.startGame();
            } else {
                activity.finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName(activity.getPackageName(), IntentReceiverActivity.class.getName()));
                intent.putExtra("appid", appid);
                intent.putExtra("playtype", "direct");
                if (activity.menu != null && activity.menu.getParameters() != null) {
                    // Pending menu parameters travel with this one launch and are then cleared.
                    intent.putExtra("arguments", activity.menu.getParameters());
                    activity.menu.clearParameters();
                }
                activity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
        }
    }

    static void launchDirectMarketLogin(GameMenuActivity activity) {
        try {
            String message = "launchDirectMarketLogin:" + activity.appId;
            activity.finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(activity.getPackageName(), IntentReceiverActivity.class.getName()));
            intent.putExtra("arguments", new String[]{"", "signin"});
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        final Intent intent = getIntent();
        // With no appid, or once a start was requested in this process, the game starts directly;
        // it also starts directly when the registry has no info for the appid.
        if (intent.hasExtra("appid") && !startGameRequested) {
            RuntimeUtils.initQueryParams(this);

            appId = intent.getStringExtra("appid");

            AppInfo ai = AppRegistry.getAppInfo(this, appId);
            if (ai != null) {
                title = ai.title;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The menu is portrait-only and has no title bar; requestWindowFeature must run
                // before setContentView.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.layout_game_menu);
                this.menu = new GameMenuHandler(this);
                this.menu.initMenu(this);
            } else {
                this.startGame();
            }
        } else {
            this.startGame();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        GameMenuHandler.addMenuItems(menu, false, false);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        String message = "onKeyDown:" + keyCode + " " + event;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.menu.sendKeyToWebView(event);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        String message = "onKeyUp:" + keyCode + " " + event;

        boolean retValue = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a menu, the back release is consumed and handed to the web view; without
                // one, it falls through to default handling.
                if (this.menu != null) {
                    this.menu.sendKeyToWebViewAlt(event);
                    retValue = true;
                    break;
                }
                //$FALL-THROUGH$
            default:
                retValue = super.onKeyUp(keyCode, event);
                break;
        }

        return retValue;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        String message = "onNewIntent : " + intent.toString();
        boolean isDifferentGame;
        try {
            String messageAction = "action:" + intent.getAction();
            String appid;
            String messageAppID;
            // A request without an appid counts as the game center and never as a different game.
            // isDifferentGame is true only when the requested appid is unregistered while this
            // activity shows com.galsanix.gamecenter.
            if ((appid = intent.getStringExtra("appid")) == null) {
                appid = "com.galsanix.gamecenter";
                isDifferentGame = false;
            } else {
                messageAppID = "appid:" + appid;
                String messageAppID2 = "mAppId:" + appId;
                isDifferentGame = false;
                if (!AppRegistry.isAppRegistered(this, appid)) {
                    if (appId.equals("com.galsanix.gamecenter")) {
                        isDifferentGame = true;
                    }
                }
            }

            // check game id
            if (appid.equals(appId))
                return;
        } catch (Exception e) {
            // A failure while reading the intent drops the request, just as a request for the game
            // already shown does.
            String message2 = "error:" + e.toString();
           return;
        }

        // Inside the launcher package the intent is redirected to IntentReceiverActivity so the
        // router handles it.
        if (!RuntimeUtils.isNotLauncherPackage(this)) {
            intent.setClassName(this.getPackageName(), IntentReceiverActivity.class.getName());
        }
        if (isDifferentGame) {
            finish();
            try {
                startActivity(intent);
            } catch (Exception e) {
                //This might be a wrong intent, ignore the start request and kill the current process.
            }
            // The process is killed even if the start fails, so this game's process never outlives
            // a switch.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            String name;
            try {
                if ((name = intent.getStringExtra("appid")) == null) {
                    name = getString(R.string.application_name);
                } else {
                    AppInfo ai = AppRegistry.getAppInfo(this, name);
                    name = ai != null ? ai.title : name;
                }
            } catch (Exception e) {
                name = getString(R.string.application_name);
            }

            //show resume dialog
            AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
            // Asks before leaving the current game. The title is the current game's, and the
            // message names the requested game by its registered title, falling back to the appid
            // or the application name.
            RuntimeUtils.attachBackKeyListener(newDialog);
            newDialog.setTitle(title);
            newDialog.setMessage(getString(R.string.MainResume_Popup, name));
            newDialog.setPositiveButton(getString(R.string.Main_Yes), new ResumeConfirmListener(this, intent));
            newDialog.setNegativeButton(getString(R.string.Main_No), new ResumeCancelListener(this));
            // Not cancelable, so the user must pick one of the two buttons.
            newDialog.setCancelable(false);
            newDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        this.menu.onMenuItemSelected(this, item, title);
        // Returning false after the handler runs lets default menu handling continue.
        return false;
    }

}
