/*
 * Hosts the ticket web pages and links them to the game controller. init must run before any load.
 * It turns on JavaScript and no-cache loading, and sets a user agent carrying hashed device
 * values. It installs TicketChromeClient and exposes VIVIDRuntimeJsObj as "vividruntime". It
 * builds the POST body and registers the load, error-code and update listeners. Every page load
 * goes through loadPostUrl. Results come back through the package-private controller, callback,
 * handler and lastErrorCode fields.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.RuntimeConstants;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.settings.TicketManager;

import org.apache.http.util.EncodingUtils;

/**
 * Web view that shows the ticket pages.
 *
 * @see {@link VIVIDRuntimeJsObj}
 */
public class TicketLoaderWebView extends WebView
{
    /**
     * Read once from the TicketManager singleton when the class loads, so all instances share
     * these values and later changes in the manager are not seen. The trial path is appended to
     * serverUrl with no separator added.
     */
    private static final String serverUrl = TicketManager.getInstance().getServerAddress();
    /** Url of login server */
    private static final String loginUrl = TicketManager.getInstance().getLoginUrl();
    /** Url of trial period are expired */
    private static final String trialOvertimeUrl = serverUrl + "view/ticket/trialOvertime.html";

    /**
     * Starts empty, so the length check in loadPostUrl passes before init; init replaces it with
     * the encoded extra data.
     */
    private String extraParams = "";

    /** Web application id. */
    private String applicationId;
    /** post data */
    private String postParams;

    /**
     * Game controller.
     */
    RpkDataInterface gameController;
    /**
     * Menu controller.
     */
    MenuCallback menuListener;

    /**
     * Saves last error code.
     *
     * @see {@link VIVIDRuntimeJsObj#ticket_getDownloadApplicationGetLastErrorCode()}
     */
    int lastErrorCode = 0;
    /**
     * Created in initWebView by either constructor; hasLoadError asks it whether an error page has
     * been shown.
     */
    private TicketWebViewClient webClient = null;

    /**
     * Set on the first back key-down and consumed on the matching key-up, so a key-up that arrives
     * without its own key-down does nothing.
     */
    private boolean backPressed = false;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view. JavaScript
     * bridge calls and load results post UI work here so it runs on that thread.
     */
    Handler handler = new Handler();

    private LoadListener loadListener = new WebLoadListener(this);
    /**
     * Stores each reported code in lastErrorCode, which page scripts read through
     * VIVIDRuntimeJsObj.
     */
    private ErrorCodeListener errorCodeListener = new ErrorCodeAdapter(this);
    private UpdateCallback updateListener = new AutoUpdateListener(this);

    /**
     * Only the XML-inflation constructors exist, and both end in initWebView, so the client is
     * installed before any load.
     */
    public TicketLoaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public TicketLoaderWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    /**
     * POSTs to url the body that init builds: postParams, followed by "&" and extraParams when
     * extraParams is non-empty. For example, postParams "q&imei=A&applicationId=B&imsi=C" with
     * extraParams "k=v" gives "q&imei=A&applicationId=B&imsi=C&k=v". Needs init to have set
     * postParams.
     */
    final void loadPostUrl(String url) {
        String debugMsg = "loadUrl url:" + url;
        try {
            String post = postParams;
            try {
                // A failure here, such as a null extraParams, is swallowed and the body is sent
                // without the extra part.
                if (extraParams.length() > 0) {
                    post += "&" + extraParams;
                }
            } catch (Exception e) {
            }

            debugMsg = "post data:" + post;

            // The string becomes bytes through EncodingUtils with the charset name shown. The
            // platform loads non-network URLs, such as file assets, without the body.
            super.postUrl(url, EncodingUtils.getBytes(post, "BASE64"));
        } catch (Exception e) {
            // Any failure, including one from postUrl, is swallowed, so the call returns with
            // nothing loaded.
            debugMsg = "wrong url: " + e.getMessage();
        }
    }

    /**
     * Focusable and clickable so the view takes key events, which dispatchKeyEvent needs for the
     * back key.
     */
    private void initWebView() {
        webClient = new TicketWebViewClient();
        this.setWebViewClient(webClient);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        this.requestFocus();
        this.setFocusable(true);
        this.setClickable(true);
    }

    /**
     * Returns false if the client throws, so a failed check lets back navigation go ahead instead
     * of finishing the activity.
     */
    private boolean hasLoadError() {
        boolean isError = false;
        try {
            isError = webClient.hasError();
        } catch (Exception e) {
            DebugLog.error(e.toString());
        }
        return isError;
    }

    /**
     * Loads login page.
     */
    public final void loadLogin() {
        DebugLog.info("loadLogin");
        // The login page gets the same POST body as every other load.
        loadPostUrl(loginUrl);
    }

    /**
     * Initializes Login server page with web application ID and controllers.
     *
     * @param intent
     *            intent whose extras are added to the post data
     * @param applicationId
     *            web application ID.
     * @param progressBar
     *            a progress bar that shows page loading progress
     * @param gameData
     *            game controller
     * @param menuListener
     *            menu controller
     */
    public final void init(Intent intent, String applicationId, ProgressBar progressBar, RpkDataInterface gameData, MenuCallback menuListener) {
        // These fields are read later by the listeners, tasks and JavaScript object, so they are
        // set before anything is registered.
        this.applicationId = applicationId;
        this.gameController = gameData;
        this.menuListener = menuListener;
        // setup web view
        String userAgent = RuntimeConstants.userAgent;
        // Fills the user agent placeholders with hashed device values. replaceAll takes its first
        // argument as a regular expression, and these placeholders match literally.
        userAgent = userAgent.replaceAll("%HASH_IMEI%", RuntimeUtils.getImeiHashParam());
        userAgent = userAgent.replaceAll("%HASH_IMSI%", RuntimeUtils.getImsiHashParam());
        this.getSettings().setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from the HTTP cache.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.getSettings().setUserAgentString(userAgent);
        this.setWebChromeClient(new TicketChromeClient(progressBar));
        // Page scripts reach VIVIDRuntimeJsObj as window.vividruntime. Its methods run on a
        // WebView background thread, which is why it posts through handler.
        this.addJavascriptInterface(new VIVIDRuntimeJsObj(this), "vividruntime");

        TelephonyManager tm = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The RuntimeUtils query followed by imei, applicationId and imsi parameters; this is sent
        // with every load.
        this.postParams = RuntimeUtils.getQuery() + "&imei=" + RuntimeUtils.getDeviceId(this.getContext()) + "&applicationId=" + applicationId
                + "&imsi=" + RuntimeUtils.getImsi(tm);

        String filesDir = TicketDialogs.getRuntimeAppsDir() + "/data";
        // The intent and the runtime apps data directory go to TicketManager, and the result is
        // query-encoded so loadPostUrl can append it.
        this.extraParams = RuntimeUtils.encodeQuery(TicketManager.getInstance().getAddPostData(intent, filesDir));

        // Unlike TicketGameMenu, this also registers an error-code listener, and it never calls
        // start on the controller.
        gameData.setLoadListener(this.loadListener, this.errorCodeListener);
        gameData.setUpdateListener(this.updateListener);
    }

    /**
     * Loads trial page.
     */
    public final void loadTimeover() {
        DebugLog.info("loadTimeover");
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connection, the local free-to-play error asset is shown instead of the server's
        // trial-expired page.
        if (!RuntimeUtils.isNetworkConnected(cm)) {
            loadPostUrl(TicketDialogs.replaceLocale(getContext(), "file:///android_asset/webview/%locale%/view/error_freetoplay.html"));
        } else {
            loadPostUrl(trialOvertimeUrl);
        }
    }

    /**
     * Calls menu controller to show menu.
     */
    public final void loadMenu() {
        DebugLog.info("loadMenu");
        // Needs init to have set menuListener; ReloadMenuTask calls this for result type 1.
        this.menuListener.showMenu();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        String debugMsg = "TicketLoaderWebView dispatchKeyEvent:" + keyevent.getKeyCode() + " " + keyevent;
        DebugLog.info(debugMsg);
        // Every back event is consumed, repeated key-downs included; other keys fall through to
        // WebView.
        switch (keyevent.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyevent.getRepeatCount() == 0) {
                this.backPressed = true;
            }
            if (keyevent.getAction() == KeyEvent.ACTION_UP && this.backPressed) {
                this.backPressed = false;
                // Goes back in history only while history exists and the client has never shown an
                // error page. TicketWebViewClient never clears that flag, so after any load error
                // back always closes the activity.
                if (this.canGoBack() && !this.hasLoadError()) {
                    this.goBack();
                } else {
                    // The cast fails if the view's context is not an Activity; that failure is
                    // swallowed and back does nothing further.
                    try {
                        ((Activity) getContext()).finish();
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        default:
            return super.dispatchKeyEvent(keyevent);
        }
    }
}
