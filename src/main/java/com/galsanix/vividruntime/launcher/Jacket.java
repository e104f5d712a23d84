/*
 * Stacks a supplied content view under two web-based banners, a full-width bar 60 pixels high and
 * a 96 by 96 icon, and keeps one of them as the active banner that commands and layout values go
 * to. The constructor taking a view builds both banners hidden and makes the bar active. The
 * shorter constructor adds no children, so no banner is active until sendCommand 8193 picks one.
 * setDrawing posts a refresh to the handler when the flag changes, and launchApp opens
 * JacketActivity only if a session cookie exists for cookieUrl.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.noProguardInterface;

/*
 * 渡されたViewの上にバナーView(0: バー, 1: アイコン)を重ねるレイアウト。
 */
public final class Jacket extends RelativeLayout {
    int displayWidth;
    int displayHeight;
    private String orientation;
    String appId;
    private String cookieUrl;
    private String addPostData = null;
    Handler handler;

    private View bannerView;
    PlaybackControl bannerInterface;
    private SlideMenuView barView = null;
    private JacketIconView iconView = null;

    /**
     * Whether the active banner is drawing; setBannerView calls release() on the old banner during
     * a switch only while this is true.
     */
    boolean drawing = false;
    /**
     * When true, launchApp returns quietly instead of posting the login error when no session
     * cookie is found.
     */
    boolean fallbackDisabled = false;

    public Jacket(Context context, Handler handler, View view, String appId, String orientation, String cookieUrl) {
        super(context);
        try {
            this.handler = handler;
            this.appId = appId;
            this.orientation = orientation;
            this.cookieUrl = cookieUrl;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
            
            //拡張View追加
            this.addView(view,new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));

            // Banners are added after the content view, so they are drawn above it; building both
            // now means a later switch only swaps references, and the bar (type 0) starts as the
            // active one.
            createBannerView(0);
            createBannerView(1);
            setBannerView(0);
        } catch (Exception e) {
        }
    }

    public Jacket(Context context, Handler handler, String appId, String orientation, String cookieUrl) {
        super(context);
        try {
            this.handler = handler;
            this.appId = appId;
            this.orientation = orientation;
            this.cookieUrl = cookieUrl;
        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached banner for type 0 (bar) or 1 (icon), creating, attaching and hiding it on
     * first use; any other type, or an exception while creating, gives null, which setBannerView
     * turns into -5.
     */
    private View createBannerView(int type) {
        String msg = "createBannerView(type = " + type + ")";
        View view = null;
        String url = null;
        if (type == 0) {
            if (barView == null) {
                try {
                    url = RuntimeUtils.replaceLocale(getContext(),
                            "file:///android_asset/jacket/%locale%/view/jacket_bar.html");
                    msg = new String("url:" + url);

                    //バーView追加
                    SlideMenuView newBarView = new SlideMenuView(Jacket.this, getContext(), "bar");
                    this.addView(newBarView,new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            60));
                    
                    newBarView.loadUrl(url);
                    barView = newBarView;
                    barView.setVisibility(View.GONE);
                } catch (Exception e) {
                    msg = "Unable to create JacketBarView " + e;
                }
            }
            view = barView;
        } else if (type == 1) {
            if (iconView == null) {
                try {
                    url = RuntimeUtils.replaceLocale(getContext(),
                            "file:///android_asset/jacket/%locale%/view/jacket_icon.html");
                    msg = new String("url:" + url);

                    //アイコンView追加
                    JacketIconView newIconView = new JacketIconView(Jacket.this, getContext(), "icon");
                    this.addView(newIconView,new RelativeLayout.LayoutParams(96,96));
                    
                    newIconView.loadUrl(url);
                    this.iconView = newIconView;
                    iconView.setVisibility(View.GONE);
                } catch (Exception e) {
                    msg = "Unable to create JacketIconView " + e;
                }
            }
            view = iconView;
        }
        return view;
    }

    /**
     * Returns 0 once the type is active, or -5 if that banner cannot be obtained. Example: after
     * the full constructor the bar is active; setBannerView(1) while drawing is true releases the
     * bar, then points bannerView and bannerInterface at the icon, leaving drawing as it was.
     * Calling it again with 1 finds the same view and just returns 0.
     */
    private int setBannerView(int type) {
        String msg = "setBannerView (type = " + type + ")";
        View view = createBannerView(type);

        if (view == null) {
            return -5;
        }

        msg = new String("getBannerView(type = " + type + ")");
    	PlaybackControl inf = null;
    	if (type == 0) {
            inf = barView;
        } else if (type == 1) {
            inf = iconView;
        }
    	if (inf == null) {
    		return -5;
    	}
    	
        if (bannerView != view) {
            if (drawing) {
                bannerInterface.release();
            }

            msg = new String(
                      "set mBannerView("  + bannerView
                    + ") mBannerInterface(" + bannerInterface
                    + ")");

            bannerView = view;
            bannerInterface = inf;
        }
        return 0;
    }

    /**
     * True only when CookieUtils gives a non-empty session key for cookieUrl; any exception, a
     * null key included, counts as no data.
     */
    private boolean hasCookieData() {
        boolean hasData = false;
        try {
		    CookieUtils.initCookieSync(getContext());
		    String cookie = CookieUtils.getSessionKey(getContext(), cookieUrl, true, true);
            if (cookie.length() > 0) {
                hasData = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasData;
    }

    // -32768: 例外発生
    public final int sendCommand(int command, int value) {
        // Returned for any command other than 8192 and 8193.
        int resultCode = -2;

        try {
            switch(command) {
            case 8192:
                // With no active banner this call throws, and the catch turns it into -32768.
                return bannerInterface.resolveIndex(value);

            case 8193:
                return setBannerView(value);

            default:
                break;
            }
        } catch (Exception e) {
            return -32768;
        }

        return resultCode;
    }

    public final void setAddPostData(String data) {
        addPostData = data;
    }
    
    /**
     * Posts only on a real change, so setting the same value twice posts at most once.
     */
    public final void setDrawing(boolean drawing) {
        String msg = "drawBanner value:" + drawing + " mIsDrawFlg:" + this.drawing;

        boolean bef = this.drawing;
        this.drawing = drawing;
        if (bef != this.drawing) {
            handler.post(new JacketRefreshRunnable(this));
        }
    }

    /**
     * Any failure, including having no active banner, is ignored.
     */
    public final void setBannerLayout(int[] values) {
        try {
            bannerInterface.setValues(values);
        } catch (Exception e) {
        }
    }

    public final boolean isDrawing() {
        return drawing;
    }

    /**
     * The context must be an Activity, and this cast sits outside any try; the result of
     * JacketActivity returns to that Activity under request code 65539.
     */
    public final void launchApp(String appid) {
        // Without a session key nothing is started; the login error goes to the handler's thread
        // unless fallbackDisabled is set.
        if (!hasCookieData()) {
            if (!fallbackDisabled) {
                handler.post(new LoginErrorRunnable(this));
            }
            return;
        }

        Activity act = (Activity) getContext();
        Intent intent = new Intent(getContext(), JacketActivity.class);
        // These are the extras JacketActivity.onCreate reads; jacket_add_post is sent only after
        // setAddPostData has stored a non-null value.
        intent.putExtra("appid", appid);
        intent.putExtra("cookie_url", cookieUrl);
        intent.putExtra("orientation", orientation);
        if (cookieUrl != null) {
            intent.putExtra("cookie_url", cookieUrl);
        }
        if (addPostData != null) {
            intent.putExtra("jacket_add_post", addPostData);
        }
        try {
            act.startActivityForResult(intent, 65539);
        } catch (Exception e) {
        }
    }

    public final boolean isAvailable() {
        if (!hasCookieData()) {
            return false;
        }

        return true;
    }

    public final void startApp(String appid) {
        launchApp(appid);
    }

    /**
     * Script bridge whose goSocial call logs the page view and then opens the menu for this
     * layout's own appId, not an id from the page.
     */
    public class JI implements noProguardInterface {
        @JavascriptInterface public void jacket_goSocial() {
            EventLogger.trackPage("gosocial");
            launchApp(appId);
        }
    }
}
