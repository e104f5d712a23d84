/*
 * A WebView for the menu pages that sends app and device details with each load. initWebView
 * enables JavaScript, installs the custom clients and registers JI under the name vividruntime.
 * setup then supplies the handler, ids and orientation and builds the user agent and the form body
 * that loadPage POSTs, together with any extra data from setPageParameter. JI turns page calls
 * into Message codes on that handler, which stays null until setup runs. Back goes back in history
 * unless disableHistory was called, and otherwise finishes the hosting Activity.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.noProguardInterface;

import org.apache.http.util.EncodingUtils;

public class JacketView extends WebView {

    private String userAgent;

    private String appId;
    private String orientation;
    private String cookieUrl;
    private String postData;

    private String extraPostData = "";

    Handler handler;
    ProgressBar progressBar = null;
    private Animation scaleAnimation = null;

    /**
     * Set by the first back key down, so a back release acts only when its press also reached this
     * view.
     */
    protected boolean backPressed = false;
    protected boolean historyDisabled = false;

    public JacketView(Context context, AttributeSet attrs){
        super(context, attrs);
        initWebView();
    }

    public JacketView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView(){
        historyDisabled = false;

        //WebViewの設定
        setWebViewClient(new JacketWebViewClient(this, getContext()));

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        JI bridgeJ = new JI();
        addJavascriptInterface(bridgeJ, "vividruntime");

        setWebChromeClient(new JacketChromeClient(this));
        this.requestFocus();

        /* create animation */
        this.scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        // Scales from 0 to full size on both axes around the absolute point (0, 0), so the view
        // grows out of its top-left corner over 300 ms.
        this.scaleAnimation.setDuration(300);
    }

    public final void startPage() {
        /* make visible with the scale animation */
        this.setVisibility(View.VISIBLE);
        try {
            this.startAnimation(this.scaleAnimation);
        } catch (Exception e) {
        }
    }

    /**
     * JacketWebViewに各パラメータをセットする。
     * 必要IDの保持とPost用データの保持を行う。
     *
     *
     * @param handler メインスレッドのハンドラ
     * @param appid アプリID
     * @param orientation 縦画面か横画面かを表す文字列(portrait/landscape)
     * @param cookieUrl クッキー取得用URL
     * @param progressBar プログレスバー
     */
    public final void setup(Handler handler, String appid, String orientation, String cookieUrl, ProgressBar progressBar) {
        this.handler = handler;
        this.appId = appid;
        this.orientation = orientation;
        this.cookieUrl = cookieUrl;
        this.progressBar = progressBar;
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        //UserAgent
        userAgent = RuntimeConstants.userAgent;
        // replaceAll reads its first argument as a regular expression, but these placeholders hold
        // no special characters, so they match literally.
        userAgent = userAgent.replaceAll("%HASH_IMEI%", RuntimeUtils.getImeiHashParam());
        userAgent = userAgent.replaceAll("%HASH_IMSI%", RuntimeUtils.getImsiHashParam());

        String msg = "userAgent :" + userAgent;
        getSettings().setUserAgentString(userAgent);

        //Cookie
        try {
            try {
                // getInstance throws IllegalStateException until createInstance has run once in
                // the process, and the catch handles that first use.
                CookieSyncManager.getInstance();
            } catch (Exception e1) {
                CookieSyncManager.createInstance(getContext());
            }
            CookieSyncManager.getInstance().sync();

            CookieUtils.copyKey(RuntimeConstants.jacketViewUrl , this.cookieUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Post data
        String ort = this.orientation.equals("portrait") ? "1" : "2";//縦画面は1、横画面は2
        // vh is 1 for "portrait" and 2 for any other value; orientation must not be null, since
        // this runs outside the try. Example: appid "abc" in portrait from package "p" gives
        // "applicationId=abc&vh=1&packageName=p&", then the RuntimeUtils query and the imsi and
        // imei fields.
        this.postData
                = "applicationId=" + this.appId
                + "&vh=" + ort
                + "&packageName=" + getContext().getPackageName()
                + "&" + RuntimeUtils.getQuery()
                + "&imsi=" + RuntimeUtils.getImsi(tm)
                + "&imei=" + RuntimeUtils.getDeviceId(getContext())
                ;
    }


    /**
     * Appended by loadPage after an "&"; an empty string adds nothing, and null makes loadPage
     * fail inside its try and load nothing.
     */
    public final void setPageParameter(String aExtraPostData) {
        this.extraPostData = aExtraPostData;
    }
    /**
     * JacketViewの戻るボタンを無効にする。
     */
    public final void disableHistory() {
        // Nothing clears this later, so from now on back finishes the Activity even when history
        // exists.
        this.historyDisabled = true;
    }

    /**
     * 引数のURLへPostデータを送信する。
     * @param url ユーザが表示したいURL
     */
    public final void loadPage(String url){
        String msg = "loadUrl url:" + url;

        try {

            String tempPostData = this.postData;
            if (this.extraPostData.length() > 0) {
                tempPostData += "&" + this.extraPostData;
            }
            msg = "post data:" + tempPostData;
            super.postUrl(url, EncodingUtils.getBytes(tempPostData, "BASE64"));
        } catch (Exception e) {
            msg = "wrong url: " + e.getMessage();
        }
    }

    /**
     * ローカルメニューを開くときに呼ばれるメソッド。
     * オーバーライドして使う。
     */
    protected void onClose() { };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        String msg = "JacketWebView dispatchKeyEvent:" + event.getKeyCode() + " " + event;

        // Back is consumed here in full and never reaches super, and it acts on release: the down
        // with repeat count 0 sets backPressed, and the matching up clears it and then goes back
        // one page or finishes the Activity.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
                backPressed = true;
            }
            if(event.getAction() == KeyEvent.ACTION_UP && backPressed){
                backPressed = false;
                if(this.canGoBack() && !this.historyDisabled)
                    this.goBack();
                else
                    try {
                        ((Activity)getContext()).finish();
                    } catch (Exception e) {
                    }
            }
            break;
        default:
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    /**
     * Methods called from page script; most pass the request to the handler from setup as a
     * Message whose what code selects the action.
     */
    public class JI implements noProguardInterface {

        @JavascriptInterface public void jacket_browserLaunch(String uri_name) {
            String msg = "jacket_browserLaunch uri_name:" + uri_name;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_name));
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                msg = "jacket_browserLaunch url:" + uri_name;
            }
        }

        /**
         * These return this view's own height and width in pixels, not the screen size.
         */
        @JavascriptInterface public int jacket_displayHeight(){
            return getHeight();
        }

        @JavascriptInterface public int jacket_displayWidth(){
            return getWidth();
        }

        @JavascriptInterface public void jacket_initializeApp(){
            try {
                // The try lets this call do nothing when setup has not yet supplied a handler.
                handler.sendMessage(handler.obtainMessage(327686, null));
            } catch (Exception e) {
                //handlerがnullかもよ
            }
        }

        @JavascriptInterface public void jacket_launchApp(String name , String url){
            String msg = "jacket_launchApp name:" + name + " url:" + url;
            // The receiver gets name and url packed as a two-element String array in Message.obj.
            String[] msgArg = {name,url};
            Message message = handler.obtainMessage(327685, msgArg);
            handler.sendMessage(message);
        }

        @JavascriptInterface public void jacket_launchGameByID(String appid){
            String msg = "jacket_launchGameByID appid:" + appid;
            // Code 2 carries the app id as Message.obj; jacket_storeLaunch sends code 3 in the
            // same way.
            Message message = handler.obtainMessage(2, appid);
            handler.sendMessage(message);
        }
        @JavascriptInterface public void jacket_screenshotTake(){ }

        @JavascriptInterface public void jacket_screenshotUpload(){ }

        @JavascriptInterface public void jacket_setLaunchParameter(String value){
             try {
                handler.sendMessage(handler.obtainMessage(327684, value));
            } catch (Exception e) {
                //handlerがnullかもよ
            }
        }

        @JavascriptInterface public void jacket_storeLaunch(String appId) {
            String msg = "jacket_storeLaunch appid:" + appId;

            Message message = handler.obtainMessage(3, appId);
            handler.sendMessage(message);
        }

        /**
         * Creates the CookieSyncManager on its first use in the process, then flushes cookies.
         */
        @JavascriptInterface public void jacket_syncCookie(){
            CookieSyncManager csManager;
            try {
                csManager = CookieSyncManager.getInstance();
            } catch (java.lang.IllegalStateException e) {
                csManager = CookieSyncManager.createInstance(getContext());
            }
            csManager.sync();
        }

        @JavascriptInterface public void jacket_viewAdd(String name , int x , int y , int width , int height , boolean visible){ }

        @JavascriptInterface public void jacket_viewLoadUrl(String name , String url){ }

        @JavascriptInterface public void jacket_viewRemove(String name){
            Message message = handler.obtainMessage(6, null);
            handler.sendMessage(message);
        }

        @JavascriptInterface public void jacket_viewSetLayout(String name , int x , int y , int width , int height){ };

        @JavascriptInterface public void jacket_viewSetVisibility(String name , boolean visible){ };

        @JavascriptInterface public void ticket_openLocalMenu(boolean open) {
            String msg = "ticket_openLocalMenu:" + open;
            // Only true has an effect: onClose runs first, on the bridge's thread, and then
            // message 327682 goes to the handler.
            if (open) {
                onClose();
                handler.sendMessage(handler.obtainMessage(327682, null));
            }
        }
    }

}
