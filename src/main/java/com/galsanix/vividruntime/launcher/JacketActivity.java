/*
 * Shows the menu screen opened by Jacket.launchApp. onCreate reads the appid, cookie_url and
 * jacket_add_post extras, looks up the game title, sets the layout and hands the screen to a
 * JacketMenu, which also receives back keys and menu selections. finishAndLaunch ends the screen;
 * when a different app is chosen it returns an ACTION_MAIN intent with result code 131078.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.norratro.vividruntime.gg_1249.R;

/**
 * ジャケットのメニューを表示するためのActivity。
 * Jacketから起動される。
 */
public class JacketActivity extends Activity {
    JacketMenu menuController = null;

    String appId = "";
    private String gameTitle = "";

    // 指定アプリの起動を呼び出し元に結果として返して終了する。表示中のアプリと同じなら終了のみ。
    void finishAndLaunch(String appid) {
        // Example: with appId "A", finishAndLaunch("A") only finishes, so the caller gets the
        // default RESULT_CANCELED; finishAndLaunch("B") returns appid "B", playtype "direct" and
        // any pending parameters. A null appId makes equals throw, which is caught and then
        // handled as a different app.
        try {
            if (appId.equals(appid)) {
                finish();
                return;
            }
        } catch (Exception e) {
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (appid != null) {
                intent.putExtra("appid", appid);
            }
            intent.putExtra("playtype", "direct");
            if (menuController != null && menuController.getParameters() != null) {
                intent.putExtra("arguments", menuController.getParameters());
                // Cleared after copying so the same parameters are not sent with a later launch.
                menuController.clearParameters();
            }
            setResult(131078, intent);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature request below has to come before setContentView, which the platform
        // enforces by throwing.
        super.onCreate(savedInstanceState);

        // タイトルバーを非表示にする
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent launchIntent = getIntent();
        appId = launchIntent.getStringExtra("appid");

        String cookieUrl = launchIntent.getStringExtra("cookie_url");
        String addPostData = launchIntent.getStringExtra("jacket_add_post");
        try {
            AppInfo info = AppRegistry.getAppInfo(this, appId);
            gameTitle = info.title;
        } catch (Exception e) {
        }
        setContentView(R.layout.layout_game_menu);
        menuController = new JacketMenu(this);
        menuController.initMenu(this, cookieUrl, addPostData);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        JacketMenu.addMenuItems(menu, false, true);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        String msg = "onKeyDown:" + keyCode + " " + event;

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            break;
	case KeyEvent.KEYCODE_BACK:
            // Back is forwarded to the menu's web view on both the down and the up event.
            menuController.sendKeyToWebView(event);
            break;
        default:
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        String msg = "onKeyUp:" + keyCode + " " + event;

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            break;
	case KeyEvent.KEYCODE_BACK:

            // Returning true keeps super.onKeyUp from running, so the default finish on back never
            // happens and the web view decides whether to go back or close.
            if (menuController != null) {
                menuController.sendKeyToWebViewAlt(event);
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mitem) {
        menuController.onMenuItemSelected(this, mitem, gameTitle);
        return false;
    }
}
