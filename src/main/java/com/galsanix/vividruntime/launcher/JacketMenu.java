/*
 * Game menu for the jacket activity that shows a single web page without the usual menu chrome and
 * maps menu callbacks onto the activity. Closing the menu finishes the activity, and loading a
 * game passes its id to finishAndLaunch. A page change ends the activity with a result that
 * carries the target app id.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.norratro.vividruntime.gg_1249.R;

public final class JacketMenu extends GameMenu {
    private JacketActivity activity;

    public JacketMenu(JacketActivity jacketActivity) {
        this.activity = jacketActivity;
    }

    @Override
    public final void initMenu(Activity activity, String str, String str2) {
        try {
            // The web view is set up with the activity's app id and the in-game progress bar
            // before the page given in str2 is shown. The str argument is passed straight to
            // initWebView.
            initWebView(activity, this.activity.appId, str, (ProgressBar) activity.findViewById(R.id.game_menu_progressbar_ingame));
            // Hides the main menu, the splash, the header and the web view border so the page is
            // shown without them.
            this.activity.findViewById(R.id.menu_main).setVisibility(View.GONE);
            this.activity.findViewById(R.id.game_menu_layout_splash).setVisibility(View.GONE);
            this.activity.findViewById(R.id.header).setVisibility(View.GONE);
            this.activity.findViewById(R.id.game_menu_webview_border).setVisibility(View.GONE);
            showPage(str2);
        } catch (Exception e) {
            new StringBuilder("JacketMenu init error e:").append(e);
        }
    }

    @Override
    public final void onMenuOpen() {
    }

    @Override
    public final void onMenuClose() {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onClose() {
        this.activity.finish();
    }

    @Override
    public final void onGameLoad(String str) {
        this.activity.finishAndLaunch(str);
    }

    @Override
    public final void onPageChange(String str) {
        JacketActivity jacketActivity = this.activity;
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            // A null id still returns the result, only without an appid extra.
            if (str != null) {
                intent.putExtra("appid", str);
            }
            jacketActivity.setResult(131075, intent);
            jacketActivity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStart() {
    }
}
