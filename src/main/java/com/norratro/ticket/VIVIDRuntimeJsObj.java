/*
 * Bridge methods that the ticket pages call from JavaScript; each one logs its call, then acts on
 * the host web view, its controller or its menu callback. Calls that load pages or show dialogs
 * are posted through the view's handler, because bridge methods run off the UI thread. Calls into
 * the game controller and the menu callback are made directly. Several methods catch and drop
 * failures, and the two getters return plain values for scripts.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.utils.DeviceTokenFetcher;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.TicketStore;
import com.galsanix.vividruntime.utils.noProguardInterface;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

/**
 * JavaScript interface of the ticket pages.

 1. デバイストークンの取得
 1. html/jsから発生するイベントのリスナの設定

 */
class VIVIDRuntimeJsObj implements noProguardInterface {
    /** Host web view */
    final TicketLoaderWebView webView;

    /**
     * Constructor
     *
     * @param webView host
     */
    public VIVIDRuntimeJsObj(TicketLoaderWebView webView) {
        this.webView = webView;
    }

    /**
     * Open account page
     *
     */
    @JavascriptInterface
    public void ticket_accountSetting() {
        DebugLog.info("ticket_accountSetting");

        // The account URL from TicketManager goes through replaceLocale, then loads on the
        // handler's thread with the usual POST body.
        String accountPageUrl = TicketDialogs.replaceLocale(webView.getContext(),
                            TicketManager.getInstance().getAccountUrl());
        this.webView.handler.post(new LoadUrlTask(this.webView, accountPageUrl));
    }

    /**
     * Asks whether to delete the app.
     *
     */
    @JavascriptInterface
    public void ticket_deleteGame() {
        DebugLog.info("ticket_deleteGame");

        // Posted through the handler; confirming the dialog runs DeleteGameListener, which calls
        // the controller's onUninstall.
        DeleteGameListener listener = new DeleteGameListener(this);
        TicketDialogs.postDialog(this.webView.handler, webView.getContext(), R.string.ticket_rpk_delete_confirm, listener);
    }

    /**
     * Downloads the RPK.
     *
     */
    @JavascriptInterface
    public void ticket_downloadRpk() {
        DebugLog.info("ticket_downloadRpk");
        // Called directly on the bridge thread with no catch, unlike most methods here.
        this.webView.gameController.downloadRpk();
    }

    /**
     * Finish this activity.
     */
    @JavascriptInterface
    public void ticket_finish() {
        DebugLog.info("ticket_finish");
        // The cast fails if the context is not an Activity; in that case nothing happens.
        try {
            ((Activity)this.webView.getContext()).finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * PayPalのデバイストークンを取得する
     *
     * @return トークン
     */
    @JavascriptInterface
    public String ticket_getDeviceTokenForPayPal() {
        DebugLog.info("ticket_getDeviceTokenForPayPal");
        String ret = "";
        try {
            // The handler, context and wait message string go to DeviceTokenFetcher. If it throws,
            // the error is logged and the script gets an empty string.
            ret = (new DeviceTokenFetcher()).fetchDeviceReferenceToken(this.webView.handler, this.webView.getContext(), this.webView.getContext().getString(R.string.main_wait_message));
        } catch (Exception e) {
            DebugLog.error("getDeviceTokenForPayPal error:" + e.toString());
        }
        return ret;
    }

    /**
     * app のダウンロードのエラーコードを取得する
     *
     * @return Error code.
     */
    @JavascriptInterface
    public int ticket_getDownloadApplicationGetLastErrorCode() {
        DebugLog.info("ticket_getDownloadApplicationGetLastErrorCode");
        // The value ErrorCodeAdapter last stored, or 0 if the controller has reported none since
        // the view was built.
        return this.webView.lastErrorCode;
    }

    /**
     * ブラウザを立ち上げる
     *
     */
    @JavascriptInterface
    public void ticket_launchBrowser(String url) {
        DebugLog.info("ticket_launchBrowser");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the start succeed even when the context is not an Activity; a bad or
            // null url, or no app to open it, is ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * app を起動する
     *
     */
    @JavascriptInterface
    public void ticket_launchGame() {
        try {
            DebugLog.info("ticket_launchGame");
            // A missing menu callback before init, or any launch failure, is logged and not
            // rethrown.
            this.webView.menuListener.launchGame();
        } catch (Exception e) {
            DebugLog.error("playGame error");
        }
    }

    /**
     * 体験版の制限値を設定する
     *
     * @param limitTime limit time
     * @param limitCount limit count
     */
    @JavascriptInterface
    public void ticket_playTrialApp(int limitTime, int limitCount) {
        DebugLog.info("ticket_playTrialApp limitTime:" + limitTime + " limitCount:" + limitCount);
        // Makes the same controller call as ticket_reTrialApp.
        this.webView.gameController.playTrial();
    }

    /**
     * Restarts the trial.
     *
     */
    @JavascriptInterface
    public void ticket_reTrialApp() {
        DebugLog.info("ticket_reTrialApp");
        this.webView.gameController.playTrial();
    }

    /**
     * Shows the game menu page.
     *
     */
    @JavascriptInterface
    public void ticket_showGameMenu() {
        DebugLog.info("ticket_showGameMenu");
        String menuPageUrl = TicketDialogs.replaceLocale(webView.getContext(), "file:///android_asset/webview/%locale%/view/menu.html");
        // The localized menu asset loads through the handler, as in ticket_accountSetting.
        this.webView.handler.post(new LoadUrlTask(this.webView, menuPageUrl));
    }

    /**
     * ゲームセンターを立ち上げる
     *
     */
    @JavascriptInterface
    public void ticket_showGamecenterWeb() {
        DebugLog.info("ticket_showGamecenterWeb");
        try {
            DebugLog.info("ticket_showGamecenterWeb");

            // Recorded before either launch is tried, so the page hit is logged whether or not a
            // launch works.
            EventLogger.trackPage("gogamecenter");
            try {
                String packageName = TicketManager.getInstance().getFindMoreGamePackage();
                // The setting holds a package name and an activity class name separated by one
                // space: "a.b a.b.Main" gives package "a.b" and class "a.b.Main". A value with no
                // space makes index 1 throw and falls to the URL below, as do a null setting and a
                // missing activity.
                String[] packageAndClassName = packageName.split(" ");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(packageAndClassName[0], packageAndClassName[1]);
                webView.getContext().startActivity(intent);
            } catch (Exception e) {
                // Could not start the game center; open its URL instead.
                TicketManager manager = TicketManager.getInstance();
                webView.getContext().getPackageName();
                // Fallback path: the find-more-games URL is opened with ACTION_VIEW. If that fails
                // too, the outer catch drops the error.
                String uri = manager.getFindMoreGameUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                webView.getContext().startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Override the user information data
     *
     * @param type type of the information
     * @param value new value
     */
    @JavascriptInterface
    public void ticket_updateUserInfo(String type, String value) {
        DebugLog.info("ticket_updateUserInfo type:" + type);
        int typeInt = 0;
        try {
            // A null or non-numeric type leaves typeInt at 0, which matches no case, so nothing is
            // saved.
            typeInt = Integer.parseInt(type);
        } catch (Exception ignored) {
        }

        TicketStore ticketStore = new TicketStore("/");
        // For example, type "2" with value "v" saves "v" under "lsik"; types "1" and "3" save
        // under "email" and "member_code".
        switch (typeInt) {
        case 1:
            ticketStore.saveTicket("email", value, TicketStore.getKey());
            break;
        case 2:
            ticketStore.saveTicket("lsik", value, TicketStore.getKey());
            break;
        case 3:
            ticketStore.saveTicket("member_code", value, TicketStore.getKey());
            break;
        }
    }

    /**
     * Checks the RPK version.
     *
     */
    @JavascriptInterface
    public void ticket_versionCheck() {
        DebugLog.info("ticket_versionCheck");
        // Goes straight to the controller on the bridge thread.
        this.webView.gameController.checkVersion();
    }
}
