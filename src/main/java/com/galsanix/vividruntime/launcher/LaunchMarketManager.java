/*
 * Market build of the game manager, which adds a once-per-day server check for a newer APK and
 * extra install broadcasts to the launch flow. checkAdvance prepares a fresh tmp directory,
 * removes the older per-app tmp directory and starts MarketCheckTask on a new thread. isDateValid
 * queries the server: when an update exists it posts message 10002 to handler2, otherwise it
 * records today's date and starts RpkVersionCheckTask. The dialogs, marketUrl and handler2 are
 * package-visible state reachable by the tasks and listeners that receive this instance.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Menu;

import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.ServerConfig;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.SecurePreferences;
import com.norratro.utils.system.NetworkUtil;
import com.norratro.utils.system.TelephonyUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * マーケット版 制御
 */
public final class LaunchMarketManager extends LaunchGameManager {

    /**
     * ハンドラ
     */
    final Handler handler2 = new MarketHandler(this);

    /**
     * 待機ダイアログ
     */
    ProgressDialog progressDialog = null;

    /**
     * マーケットのURL
     */
    String marketUrl;

    /**
     * コンストラクタ
     * @param val1 アクティビティ
     * @param val2 コンテキスト
     * @param val3 {@link LaunchConfig}
     */
    public LaunchMarketManager(Activity val1, Context val2, LaunchConfig val3) {
        // メンバ変数の初期化
        super(val1, val2, val3);

        // デバッグ
        Logger.debug("Constructor");
    }

    /**
     * 待機ダイアログを表示する
     */
    void drawWaitDialog() {
        // Any failure while building or showing the dialog is swallowed; progressDialog is
        // assigned before show, so stop still sees it even if show fails.
        try {
            Logger.debug("drawWaitDialog");
            progressDialog = new WaitProgressDialog(this, getContext());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The wait message is a format string that gets the app name as its argument.
            progressDialog.setMessage(getContext().getString(StringResources.WAIT_MESSAGE,
                    getContext().getString(StringResources.APP_NAME)));
            // Not cancelable, so the back key cannot dismiss it and it stays until code closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * APKのバージョンアップダイアログを表示する
     */
    void drawAPKVersionUPDialog() {
        Logger.debug("drawAPKVersionUPDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        DialogHelper.setup(builder);
        builder.setMessage(getContext().getString(StringResources.APK_UPDATE_MESSAGE,
                getContext().getString(StringResources.APP_NAME)));
        builder.setPositiveButton(getContext().getString(StringResources.DIALOG_POSITIVE),
                new ApkUpdatePositiveListener(this));
        builder.setNegativeButton(getContext().getString(StringResources.DIALOG_NEGATIVE),
                new ApkUpdateNegativeListener(this));
        AlertDialog dialog = builder.create();
        // The user must answer with one of the two buttons, whose listeners receive this manager.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 本日の日付をアップデート確認日として保存する
     */
    void saveUpdateCheckDate() {
        // The date has day resolution, so isDateValid treats any later call on the same day as
        // already checked.
        String now = "";
        try {
            Date d = new Date();
            now = (new SimpleDateFormat("yyyy/MM/dd")).format(d.getTime());
        } catch (Exception ex) {
            Logger.error("check date error");
        }
        SecurePreferences.save(getContext(), "apk_update_check_time", now, "YOUR_PREF_KEY");
    }

    /**
     * アップデート状態を比較する
     * @return APKの更新がある場合false
     */
    final boolean isDateValid() {

        // エラー処理を実装
        try {

            // サービス取得
            ConnectivityManager conMan = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

            // ネットワーク接続確認
            if (!NetworkUtil.isConnected(conMan)) {
                // ネットワークが接続できないので何もしない
                Logger.debug("network connect error");
                // Without a connection the check is reported as no update, and no date is saved,
                // so the next call tries again.
                return true;
            } else {
                // 日付のチェック
                String now = "";
                // Today's date is compared with the saved one; on a match the server is not
                // queried, so a second launch on the same day returns true at once. A failure here
                // is only logged and the server check proceeds.
                try {
                    Date d = new Date();
                    now = (new SimpleDateFormat("yyyy/MM/dd")).format(d
                            .getTime());

                    String save = SecurePreferences.load(this.getContext(), "apk_update_check_time",
                            "YOUR_PREF_KEY");

                    Logger.debug("save date:" + save);
                    Logger.debug("now  date:" + now);

                    if (now.equals(save)) {
                        return true;
                    }

                } catch (Exception ex) {
                    Logger.error("check date error");
                }

                // バージョンコードの取得
                PackageInfo pi = this.getContext().getPackageManager().getPackageInfo(
                        this.getContext().getPackageName(),
                        PackageManager.GET_META_DATA);

                // IMSIの取得
                String imsi = TelephonyUtil.getSubscriberId(tm);

                // Only the first six characters of the subscriber ID are sent, and a missing ID is
                // replaced by a fixed six-digit value. An ID shorter than six characters makes
                // substring throw, which the outer catch turns into true.
                if (imsi == null) {
                    imsi = "000000";
                } else {
                    imsi = imsi.substring(0, 6);
                }

                Logger.debug("versionCode:" + pi.versionCode);

                // サーバーに確認する
                String url = ServerConfig.getInstance().getUrl(2)
                    + "app/1.0.0/api/client.getCheckInfo";

                // The request gets its context and timeouts before init. The version and imsi keys
                // are then added, each SetPostKey followed by its value, and connectRun sends it
                // before the response code is read.
                MyHttp req = new MyHttp(0);
                req.setUserPtr(-1);
                req.setContext(getContext());
                req.setTimeout(5000, 10000);

                req.init(url, 0, 2, 0);

                // POSTパラメータの追加
                req.SetPostKey("version");
                req.SetPostValue(Integer.toString(pi.versionCode));
                req.SetPostKey("imsi");
                req.SetPostValue(imsi);

                req.connectRun();

                // Integer division keeps the status class: 200 or 204 give 2 and pass, while 301
                // or 404 give 3 or 4 and return true.
                if ((req.getResponseCode() / 100) != 2) {
                    Logger.error("HTTP request error");
                    return true;
                }

                // marketUrl is cleared first so a parse failure below does not leave the URL from
                // an earlier check.
                marketUrl = "";

                String str = new String(req.getBody(), "UTF-8");

                // A missing stat, versionUpdateAvailable or marketUrl key makes getString throw,
                // ending in the outer catch with true.
                JSONObject json = new JSONObject(str);

                // レスポンスの解析
                String stat = json.getString("stat");
                String versionUpdateAvailable = json
                        .getString("versionUpdateAvailable");

                marketUrl = json.getString("marketUrl");

                Logger.debug("stat:" + stat);
                Logger.debug("available:" + versionUpdateAvailable);
                Logger.debug("mMarketUrl:" + marketUrl);

                // Both flags are compared as text, so only exactly ok and true count.
                if (!stat.equals("ok")) { // ステータスエラー
                    return true;
                } else { // ステータスOK

                    if (versionUpdateAvailable.equals("true")) { // APKの更新あり
                        // On an update the date is not saved, so the server is asked again on
                        // every call until it reports no update.
                        handler2.sendMessage(handler2.obtainMessage(10002, null));
                        return false;
                    } else { // APK更新なし
                        // 日付の更新
                        SecurePreferences.save(getContext(), "apk_update_check_time", now,
                                "YOUR_PREF_KEY");

                        // 現存のRPKの情報を取得する
                        Logger.debug("checkRPKVersion");
                        // The RPK check runs on its own thread, so true is returned without
                        // waiting for it.
                        Thread th = new Thread(
                                new RpkVersionCheckTask(this));
                        th.start();
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // Every failure is reported as no update.
            Logger.error("checkApkVersion e:" + ex.toString());
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void createOptionMenu(Menu menu) {
        // Menu.FIRST is 1, so the two items get IDs 1 and 102, which a selection handler can tell
        // apart.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
                StringResources.MENU_ITEM_1)
                .setIcon(IconResources.MENU_ICON_1);

        menu.add(Menu.NONE, Menu.FIRST + 101, Menu.NONE,
                StringResources.MENU_ITEM_2).setIcon(
                IconResources.MENU_ICON_2);
    }

    /**
     * ゲームの起動
     * @param URL アプリケーションID
     * @param intent {@link Intent}
     * @param bundle {@link Intent}
     */
    @Override
    public final void launchGame(String URL, Intent intent, Intent bundle) {

        // デバッグ
        Logger.debug("launchGame appid:" + URL);

        // エラー
        try {

            // The null check comes first so a null URL takes the normal launch path instead of
            // throwing.
            if (URL != null && URL.equals("finish")) { // 終了
                // リスナに終了を通知してプロセスを終了する
                this.listener.exit();
                // The listener is told to exit before the process is killed, since nothing after
                // killProcess runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                // 通常のゲームの起動を行う
                super.launchGame(URL, intent, bundle);
            } // if
        } // try
        catch (Exception ex) {
            // Failures from either branch are only logged.
            Logger.debug("launchGame error e:" + ex.toString());
        } // catch
    }


    /**
     * Signals handler2 with code 10000 only once a wait dialog has been created; any exception is
     * ignored.
     */
    @Override
    public final void stop() {

        // エラー
        try {

            // デバッグ
            Logger.debug("stop");

            // ダイアログ終了
            if (progressDialog != null) {
                handler2.sendMessage(handler2.obtainMessage(10000, null));
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Sets up the tmp directories on the calling thread, then runs the market check on a
     * background thread.
     */
    @Override
    protected final void checkAdvance() {

        // tmpディレクトリを生成
        Logger.debug("createTmpDir");
        String path = RuntimeSettings.getInstance()
                .getTmpDirectory();
        Logger.debug("tmpdir:" + path);

        // ディレクトリの作成
        if (!(new File(path)).isDirectory()) {
            (new File(path)).mkdirs();
        } else {
            // An existing tmp directory is deleted recursively and recreated, so each start begins
            // with an empty one.
            File tmp = new File(path);
            com.norratro.utils.FileUtil.deleteRecursively(tmp);
            tmp.mkdirs();
        }

        // 以前のtmpディレクトリを消す
        String oldpath = RuntimeSettings.getInstance()
                .getBaseDirectory()
                + "/"
                + RuntimeSettings.getInstance().getAppId()
                + "/tmp";
        Logger.debug("oldtmpdir:" + oldpath);

        // The old per-app tmp directory is removed only when the new one exists.
        if ((new File(path)).isDirectory()) {
            com.norratro.utils.FileUtil.deleteDirectory(new File(oldpath));
        }

        Logger.debug("Market checkAdvance");

        // マーケットの場合はバージョンのチェックも行う
        new Thread(new MarketCheckTask(this)).start();
    }

    /**
     * インテントレシーバを作成
     */
    @Override
    protected final void createIntentReceiver() {
        // Because the market receiver calls super first, it keeps the headset, screenshot and
        // finish handling and adds the install, uninstall and install-error actions.
        this.intentReceiver = new LaunchMarketManager$MarketIntentReceiver(this);
    }
}
