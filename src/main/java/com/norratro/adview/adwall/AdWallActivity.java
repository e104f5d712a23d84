/*
 * Shows a full-screen list of ad entries. onCreate copies the app id, title and cookie URL from
 * the launching intent into static fields, which the static getters return, and sets the layout
 * without a title bar. onStart builds an AdEntityManager with this activity as its listener, fills
 * the list and wires the close button. onStop cancels the pending refresh callback and destroys
 * the manager. Each updateList call, from onStart or from the manager's onAdUpdated callback,
 * posts the refresh runnable again five seconds later on the activity's handler.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.Layouts;
import com.galsanix.vividruntime.launcher.StringResources;
import com.galsanix.vividruntime.launcher.ViewIds;
import com.norratro.utils.noProguardInterface;

import java.util.List;

public class AdWallActivity extends Activity implements AdEntityListener, noProguardInterface {

    /**
     * These are static so the getters can serve them without an instance; each onCreate overwrites
     * them with the latest intent's extras, and an absent extra stores null.
     */
    private static String mAppId = "";
    private static String mAppTitle = "";
    private static String mCookie = "";

    private Context mContext;
    private Handler mHandler;
    private Runnable mRunnable;
    
    private AdEntityManager mEntities;
    private List mList;

    /**
     * Handler() binds to the looper of the constructing thread, the main thread for an activity,
     * so runnables posted later run there.
     */
    public AdWallActivity() {
        mHandler = new Handler();
        mEntities = null;
    }

    public static String getAppId() {

        return mAppId;
    }

    public static String getAppTitle() {

        return mAppTitle;
    }

    public static String getCookieUrl() {
        return mCookie;
    }

    /**
     * Callbacks are removed first so the pending refresh cannot run against a manager that is
     * being destroyed; both null checks let this run even when initializeAdEntities never
     * completed.
     */
    public void finalizeAdEntities() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mEntities != null) {
            mEntities.destroy();
        }
    }

    /**
     * Uses mContext, so it must run after onCreate has set it; the refresh runnable is created
     * here, before updateList posts it.
     */
    public void initializeAdEntities() {
        mEntities = new AdEntityManager(mContext, mAppId, mAppTitle);
        mEntities.setListener(this);
        mRunnable = new AdRefreshTask(this);
    }

    @Override
    public void onAdUpdated() {
        updateList();
        updateMessage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        try {
            Intent i = getIntent();
            mAppId = i.getStringExtra("appid");
            mAppTitle = i.getStringExtra("title");
            mCookie = i.getStringExtra("cookie_url");
            String message = "AppId = "+mAppId+" AppTitle = "+mAppTitle+" CookieURL = "+mCookie;
        }
        catch (Exception e) {
            String message = "" + e;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(Layouts.ADWALL_ACTIVITY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        String message = "onKeyDown:" + keyCode + " " + event;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            initializeAdEntities();
            updateList();
        } catch (Exception e) {
            String message = "AdWall startup failed : mEntities=" + mEntities + " #" + e;
        }
        
        try {
            // A missing close button throws here and is ignored, and the list keeps running
            // without a close handler.
            Button btn = (Button) findViewById(ViewIds.CLOSE_BUTTON);
            btn.setOnClickListener(new AdWallCloseListener(this));
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            finalizeAdEntities();

        }
        catch (Exception e) {
        }
    }

    /**
     * If mEntities is null, or getAdEntities throws or returns an empty list, the existing adapter
     * is kept, but the item click listener is still set and the next refresh is still posted 5000
     * ms out.
     */
    public int updateList() {

        ListView view = (ListView) findViewById(ViewIds.AD_LIST);
        try {
            mList = mEntities.getAdEntities();
            String m = "mList.size=" + mList.size();
            if (mList.size() != 0) {
                AdEntityAdapter adapter = new AdEntityAdapter(mContext, Layouts.AD_ITEM, mList);
                view.setAdapter(adapter);
            }
        }
        catch (Exception e) {
            String message = "makeing list failed: " + e;
        }

        view.setOnItemClickListener(new AdItemClickListener(this));
        int period = 5 * (1000);
        mHandler.postDelayed(mRunnable, period);
        return 0;
    }

    /**
     * Clears the status text, then shows the empty-list string when the list last fetched by
     * updateList is null or empty.
     */
    public void updateMessage() {
        try {
            TextView tv = (TextView) findViewById(ViewIds.STATUS_TEXT);
            tv.setText("");
            if (mList == null || mList.size() == 0) {
                tv.setText(mContext.getString(StringResources.EMPTY_LIST_MESSAGE));
            }
        }
        catch (Exception e) {
            String message = "update status message failed: " + e;
        }
    }
}
