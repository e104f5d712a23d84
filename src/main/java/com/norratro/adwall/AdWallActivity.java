/*
 * Screen that hosts the ad list. onCreate reads the app ID, title and cookie URL from the
 * launching intent into static fields and sets a title-less layout. onStart then finds the list
 * view, builds its ad sources from those values, loads the items and wires the back button. Other
 * classes read the statics through getAppId and getCookieUrl when an offer is accepted, so they
 * hold the values of the most recent launch.
 */
package com.norratro.adwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norratro.vividruntime.gg_1249.R;

/**
 * 広告アイテム一覧のActivityクラス.
 */
public class AdWallActivity extends Activity {
    /**
     * AdWall概要などを表示するリストビュー
     */
    private AdWallListView listView;
    private Context activity;

    /* AdWall上のAppId */
    private static String appId = "";
    public static String getAppId() {
        return appId;
    }
    
    /* AppTitle */
    private static String appTitle = "";
    
    /* session_idを取得するためのcookieのURL */
    private static String cookieUrl = "";
    public static String getCookieUrl() {
        return cookieUrl;
    }

    /**
     * AdWall上でメッセージを表示する.
     * @param message 表示するメッセージ
     */
    public final void setStatusMessage(final String message) {
        // The view is looked up on every call, so this works only after setContentView in
        // onCreate; a missing view makes setText throw, and that is caught.
        TextView textView = (TextView) this.findViewById(R.id.ggee_adwall_message);

        try {
            textView.setText(message);
        } catch (Exception e) {
            String s = "setStatusMessage failed: " + e;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = AdWallActivity.this;
        
        try {
            Intent intent = getIntent();
            String id = intent.getStringExtra("appid");
            String title = intent.getStringExtra("title");
            // getStringExtra returns null for an absent extra, so these statics can become null
            // rather than keeping their empty-string defaults.
            cookieUrl = intent.getStringExtra("cookie_url");
            appId = id;
            appTitle = title;
            String s = "AppId = " + appId + " AppTitle = " + appTitle
                + " CookieURL = " + cookieUrl;
        } catch (Exception e) {
            String s = "" + e;
        }
        
        // requestWindowFeature has to be called before setContentView, which is why the title bar
        // is removed first and the layout set afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ggee_adwall_list);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String s = "onKeyDown:" + keyCode + " " + event;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is rebuilt each time the activity starts, with a new aggregator made from the
        // current statics.
        try {
            this.listView = (AdWallListView) this.findViewById(R.id.ggee_adwall_list_view);
            this.listView.initAdSources(appId, appTitle);
            this.listView.loadAdItems();
        } catch (Exception e) {
            String s = "AdWall startup failed : mAdWallListView=" + this.listView + " #" + e;
            Log.e("AdWallActivity", s, e);
        }
        try {
            Button goback = (Button) this.findViewById(R.id.ggee_adwall_goback);
            goback.setOnClickListener(new BackClickListener(AdWallActivity.this));
        } catch (Exception e) {
        }
    }
}
