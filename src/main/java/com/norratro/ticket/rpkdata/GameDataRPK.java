/*
 * Coordinates installing, updating, trialing and uninstalling one game package for a TicketLoader
 * activity. The RpkDataInterface entry points hand work to worker threads: LicenseCheckRunnable
 * fetches the build number and size, UpdateCheckRunnable asks the server about updates,
 * DownloadRunnable performs the transfer and UninstallRunnable deletes files. Each of these
 * reports back through the shared handler and the load listener. The fields are package-visible so
 * those helper classes read and write them directly, with installMode, appSize, buildNo and
 * cancelled carrying state between steps. setLoadListener must be called before any download or
 * trial path, since results go to resultListener without a null check.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.DebugLog;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.ticket.ErrorCodeListener;
import com.norratro.ticket.LoadListener;
import com.norratro.ticket.RpkDataInterface;
import com.norratro.ticket.UpdateCallback;
import com.norratro.ticket.dialog.TicketDialogs;
import com.norratro.ticket.dialog.YesNoDialogBuilder;
import com.norratro.ticket.settings.TicketManager;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public final class GameDataRPK implements RpkDataInterface {
    /**
     * Read once at class load; when true, the large-download dialog offers only the finish button.
     */
    static boolean finishOnSizeError;
    private static final String applicationInfoUrl;
    /**
     * Built once from the configured server address, so a later change of address does not affect
     * this class.
     */
    static final String downloadUrl;
    Activity activity;
    String appId;
    /**
     * Size reported by the server, in the same unit as the downloaded byte count divided by 1024;
     * -1 until fetchBuildNo sets it, and set back to -1 for roupdate installs.
     */
    int appSize;
    /**
     * Version code from the server; DownloadRunnable compares it with the registered versionCode
     * to decide success.
     */
    String buildNo;
    /**
     * Set by cancel actions and read by DownloadRunnable to skip starting the transfer and to
     * choose result 3.
     */
    boolean cancelled;
    RpkDownloader downloadService;
    ErrorCodeListener downloadResultListener;
    Handler handler;
    /**
     * One of "install", "update" or "roupdate"; it picks the progress message, the progress style
     * and hasUpdateError's answer.
     */
    String installMode;
    ProgressDialog progressDialog;
    /**
     * Set by onResetAccount; the next onPause relaunches the activity and kills the process.
     */
    boolean restartRequested;
    LoadListener resultListener;
    private UpdateCallback updateCallback;
    private final ApplicationsIntentReceiver updateReceiver;

    static {
        finishOnSizeError = TicketManager.isFinishRpkSizeOver();
        applicationInfoUrl = String.valueOf(TicketManager.getInstance().getServerAddress()) + "api/application.getInfo";
        downloadUrl = String.valueOf(TicketManager.getInstance().getServerAddress()) + "api/ticket/application.download.ro";
    }

    /**
     * Registers the update receiver with RECEIVER_NOT_EXPORTED so it does not take broadcasts from
     * other apps; onDestroy unregisters it, and a failed registration is only logged.
     */
    public GameDataRPK(Activity activity, String appId) {
        this.resultListener = null;
        this.downloadResultListener = null;
        this.progressDialog = null;
        this.updateReceiver = new ApplicationsIntentReceiver(this);
        this.downloadService = null;
        this.buildNo = "0";
        this.appSize = -1;
        this.installMode = "install";
        this.cancelled = false;
        this.restartRequested = false;
        this.handler = new UpdateHandler(this);
        try {
            this.activity = activity;
            this.appId = appId;
            ApplicationsIntentReceiver applicationsIntentReceiver = this.updateReceiver;
            try {
                IntentFilter localIntentFilter = new IntentFilter("android.intent.action.ggee.ticketloader.update.1249");
                // The receiver is reached through its owner back-reference, which points at this
                // instance, so this registers this.updateReceiver.
                applicationsIntentReceiver.owner.activity.registerReceiver(applicationsIntentReceiver.owner.updateReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                DebugLog.error("ApplicationsIntentReceiver init e:" + e.toString());
            }
        } catch (Exception e2) {
            DebugLog.error("GameDataRPK e:" + e2.toString());
        }
    }

    /**
     * Checks, in order, the network, the paused state, a pending APK update URL and the stored
     * update flag; each hit ends the check. Only when isConnectionMsg is true does it go on to a
     * time throttle and then start GameDataRPKUpdateCheckService, passing the preference key names
     * it should use. isDate picks the throttle: true skips when update_date equals today's
     * yyyy/MM/dd, and false skips when gamemenu_update_date is less than 60 seconds old. Any
     * exception returns early, except in the URL and flag steps, which fall through.
     */
    private synchronized void autoUpdateCheck(boolean isDate, boolean isConnectionMsg) {
        DebugLog.info("isAutoUpdate start");
        try {
            ConnectivityManager cmanager = (ConnectivityManager) this.activity.getSystemService("connectivity");
            if (!RuntimeUtils.isNetworkConnected(cmanager)) {
                DebugLog.info("isAutoUpdate Network connected false return");
                return;
            }
        } catch (Exception e) {
            DebugLog.error("error:" + e.toString());
            return;
        }
        try {
            if (isActivityPaused()) {
                return;
            }
        } catch (Exception e2) {
            DebugLog.error("isPause error e:" + e2.toString());
            return;
        }
        try {
            String apkUpdateUrl = RuntimeUtils.loadSecurePref(this.activity, "apk_update_url", "uowi3ujlsadf43fj");
            if (apkUpdateUrl.length() > 0) {
                // The URL is cleared before the dialog is shown, so the prompt appears once even
                // if the user dismisses it.
                RuntimeUtils.saveSecurePref(this.activity, "apk_update_url", "", "uowi3ujlsadf43fj");
                ApkUpdateConfirmListener listener = new ApkUpdateConfirmListener(this, apkUpdateUrl);
                YesNoDialogBuilder builder = new YesNoDialogBuilder(this.activity, this.activity.getString(R.string.Main_versionup_msg, this.activity.getString(R.string.application_game_name)), listener);
                builder.show();
                DebugLog.info("isAutoUpdate SharedPreferences APK confirm");
                return;
            }
        } catch (Exception e3) {
        }
        try {
            String updateFlag = RuntimeUtils.loadSecurePref(this.activity, "update_flg", "uowi3ujlsadf43fj");
            if (updateFlag.length() > 0 && updateFlag.equals("true")) {
                // If setUpdateListener was never called, the resulting exception is swallowed and
                // the check continues.
                this.updateCallback.showUpdateLayout();
                return;
            }
        } catch (Exception e4) {
        }
        // checkPendingUpdate passes false here, so it acts only on a stored APK URL or update flag
        // and never starts the service.
        if (!isConnectionMsg) {
            return;
        }
        if (isDate) {
            try {
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                String currentTime = format.format(Long.valueOf(date.getTime()));
                String installdeTime = RuntimeUtils.loadSecurePref(this.activity, "update_date", "uowi3ujlsadf43fj");
                DebugLog.info("save date:" + installdeTime);
                DebugLog.info("now  date:" + currentTime);
                // already checked today
                if (currentTime.equals(installdeTime)) {
                    DebugLog.info("isAutoUpdate SharedPreferences date check retrun");
                    return;
                }
            } catch (Exception e5) {
                DebugLog.info("check date error");
                return;
            }
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
                String currentTime = sdf.format(Long.valueOf(new Date().getTime()));
                Calendar now = new GregorianCalendar();
                now.setTime(new Date());
                // Both times are reduced to whole seconds for the 60-second comparison.
                long currentTimeMillis = now.getTimeInMillis() / 1000;
                long installdeTime = 0;
                try {
                    Calendar instance = new GregorianCalendar();
                    // If the stored value is missing or cannot be parsed, installdeTime stays 0
                    // and the throttle never skips.
                    Date installedDate = sdf.parse(RuntimeUtils.loadSecurePref(this.activity, "gamemenu_update_date", "uowi3ujlsadf43fj"));
                    Calendar installed = new GregorianCalendar();
                    installed.setTime(installedDate);
                    installdeTime = installed.getTimeInMillis() / 1000;
                } catch (Exception e6) {
                }
                DebugLog.info("save date:" + installdeTime);
                DebugLog.info("now  date:" + currentTimeMillis);
                // skip if the last check was less than 60 seconds ago
                if (currentTimeMillis < installdeTime + 60 && currentTimeMillis > installdeTime) {
                    DebugLog.info("isAutoUpdate SharedPreferences date check retrun");
                    return;
                }
                // Only a check that proceeds stamps the time. With a stored 12:00:00, a run at
                // 12:00:45 is skipped (45 < 60) and one at 12:01:00 proceeds (60 is not < 60). A
                // clock set back to or before the stored time also proceeds.
                RuntimeUtils.saveSecurePref(this.activity, "gamemenu_update_date", currentTime, "uowi3ujlsadf43fj");
            } catch (Exception e7) {
                DebugLog.info("check date error");
                return;
            }
        }
        try {
            DebugLog.info("start service");
            // The service receives the preference key names and the data key as extras.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(this.activity, GameDataRPKUpdateCheckService.class);
            intent.putExtra("appid", this.appId);
            intent.putExtra("data_key", "uowi3ujlsadf43fj");
            intent.putExtra("key_update_flg", "update_flg");
            intent.putExtra("key_apk_update_url", "apk_update_url");
            intent.putExtra("key_update_date", "update_date");
            this.activity.startService(intent);
        } catch (Exception e8) {
            DebugLog.error("startService error:" + e8.toString());
        }
    }

    // Asks for confirmation before a large download unless on Wi-Fi.
    final void confirmDownloadSize() {
        DebugLog.info("mAppSize:" + this.appSize);
        DebugLog.info("RPK_MAX_POPUP_SIZE:20480");
        try {
            // A finishing activity drops the request, and a paused one re-queues message 50 after
            // 500 ms instead of showing a dialog; if isActivityPaused throws, the check goes on as
            // if the activity were not paused.
            if (this.activity.isFinishing()) {
                return;
            }
            if (isActivityPaused()) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(50, null), 500L);
                return;
            }
        } catch (Exception e) {
        }
        // Downloads under 20480 send message 56 at once; for example, appSize 30720 needs Wi-Fi or
        // the dialog, which reports it as 30720 / 1024 = 30.
        if (20480 > this.appSize) {
            this.handler.sendMessage(this.handler.obtainMessage(56, null));
        } else {
            try {
                // A null active network throws here and is swallowed, so the dialog is shown.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    this.handler.sendMessage(this.handler.obtainMessage(56, null));
                    return;
                }
            } catch (Exception e2) {
            }
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                RuntimeUtils.attachBackKeyListener(builder);
                builder.setTitle(R.string.application_game_name);
                builder.setCancelable(false);
                // With finishOnSizeError only the finish button is offered, so the download cannot
                // proceed from this dialog.
                if (finishOnSizeError) {
                    builder.setMessage(this.activity.getString(R.string.ticket_rpk_size_error_finish));
                } else {
                    builder.setMessage(this.activity.getString(R.string.ticket_rpk_size_error_confirm, Integer.valueOf(this.appSize / 1024)));
                }
                if (!finishOnSizeError) {
                    builder.setPositiveButton(this.activity.getString(R.string.Main_Continue), new ContinueClickListener(this));
                }
                builder.setNegativeButton(this.activity.getString(R.string.MainFinish_OKButton), new FinishClickListener(this));
                builder.show();
            } catch (Exception e3) {
                DebugLog.error("uninstall error:" + e3.toString());
            }
        }
    }

    /**
     * Builds the downloader and the progress dialog, then hands the transfer to DownloadRunnable
     * on a new thread; any exception on the way sends message 0 and reports result 2.
     */
    final void startInstall() {
        try {
            DebugLog.info("install start");
            this.downloadService = new RpkDownloader(this.activity, TicketDialogs.getRuntimeAppsDir(), TicketLoader.cookieUrl);
            this.progressDialog = new DownloadProgressDialog(this, this.activity);
            this.progressDialog.setTitle(R.string.application_game_name);
            // Example: appSize 30720 shows round(30720 / 1024.0) = 30 in the message.
            int round = Math.round(this.appSize / 1024.0F);
            if (!this.installMode.equals("update") && !this.installMode.equals("roupdate")) {
                // For plain installs, an empty first_dl preference selects the first-download text
                // and sets the preference, so later installs show the redownload text.
                if (RuntimeUtils.loadSecurePref(this.activity, "first_dl", "uowi3ujlsadf43fj").length() == 0) {
                    RuntimeUtils.saveSecurePref(this.activity, "first_dl", "1", "uowi3ujlsadf43fj");
                    this.progressDialog.setMessage(this.activity.getString(R.string.ticket_rpk_download_message, Integer.valueOf(round)));
                } else {
                    this.progressDialog.setMessage(this.activity.getString(R.string.ticket_rpk_redownload_message, Integer.valueOf(round)));
                }
            } else {
                this.progressDialog.setMessage(this.activity.getString(R.string.ticket_rpk_update_message, Integer.valueOf(round)));
            }
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // setMax uses appSize before roupdate resets it to -1 below, and the spinner style
            // replaces the bar; with appSize -1, DownloadRunnable posts no progress updates.
            this.progressDialog.setMax(this.appSize);
            this.progressDialog.setCancelable(false);
            // Reset before the thread starts so an earlier cancel does not skip this transfer.
            this.cancelled = false;
            if (TicketManager.isCancelRpkDownload()) {
                this.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(R.string.ticket_rpk_cancel), new CancelDownloadClickListener(this));
            }
            DebugLog.info("mProgress show");
            if (this.installMode.equals("roupdate")) {
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.appSize = -1;
            }
            this.progressDialog.show();
            new Thread(new DownloadRunnable(this)).start();
        } catch (Exception e) {
            DebugLog.error("install error:" + e.toString());
            this.handler.sendMessage(this.handler.obtainMessage(0, null));
            this.resultListener.onLoadResult(2);
        }
    }

    /**
     * Assumes the activity is a TicketLoader; otherwise the cast throws.
     */
    final boolean isActivityPaused() {
        TicketLoader ticketLoader = (TicketLoader) this.activity;
        return ticketLoader.isPaused();
    }

    /**
     * Starts LicenseCheckRunnable on a new thread; it is the shared entry for install, update,
     * roupdate and trial downloads.
     */
    final void startDownloadThread() {
        new Thread(new LicenseCheckRunnable(this)).start();
    }

    /**
     * Posts applicationId and deviceCheck=1 to the application info URL and, on a 2xx reply, reads
     * application.versionCode into buildNo and application.size into appSize; stat and
     * availableDevice are only logged. Returns false on a non-2xx code or any exception, including
     * a missing key, and buildNo may already be updated when a later key is missing.
     */
    final boolean fetchBuildNo() {
        try {
            DebugLog.info("getBuildNo start");
            String postLicenseUrl = applicationInfoUrl;
            MyHttp http = new MyHttp(0);
            http.setUserPtr(-1);
            http.setContext(this.activity);
            http.init(postLicenseUrl, 0, 2, 0);
            http.SetPostKey("applicationId");
            http.SetPostValue(this.appId);
            http.SetPostKey("deviceCheck");
            http.SetPostValue("1");
            http.connectRun();
            int code = http.getResponseCode();
            if (code / 100 != 2) {
                DebugLog.error("HTTP request error");
                return false;
            }
            String jsondata = "";
            int size = http.getBodyDataSize();
            // The body arrives in chunks; each chunk is decoded and appended until the reported
            // size is 0, so an empty body yields an empty string and JSON parsing fails.
            while (size > 0) {
                String body = new String(http.getBodyLocal(), "UTF-8");
                String jsondata2 = String.valueOf(jsondata) + body;
                http.getNextBody();
                size = http.getBodyDataSize();
                jsondata = jsondata2;
            }
            DebugLog.info("response:" + jsondata);
            JSONObject jo = new JSONObject(jsondata);
            String stat = jo.getString("stat");
            JSONObject appInfo = jo.getJSONObject("application");
            this.buildNo = appInfo.getString("versionCode");
            JSONObject application = jo.getJSONObject("application");
            int available = application.getInt("availableDevice");
            JSONObject appInfo3 = jo.getJSONObject("application");
            this.appSize = appInfo3.getInt("size");
            DebugLog.info("stat:" + stat);
            DebugLog.info("mBuildNo:" + this.buildNo);
            DebugLog.info("available:" + available);
            DebugLog.info("mAppSize:" + this.appSize);
            return true;
        } catch (Exception e) {
            Exception e2 = e;
            DebugLog.error("getBuildNo e:" + e2.toString());
            return false;
        }
    }

    /**
     * Sends the registered app's versionCode and the device id to the update URL, and returns true
     * only when stat is ok and application.updated is the string true. Otherwise it posts a
     * message itself: 42 for an HTTP error, a non-ok stat or any exception, and 43 when no update
     * is flagged or the field is missing.
     */
    final boolean checkUpdateAvailable() {
        try {
            DebugLog.info("isUpdate appid:" + this.appId);
            String param = TicketManager.getInstance().getGameDataUpdateUrl();
            AppInfo appInfo = AppRegistry.getAppInfo(this.activity, this.appId);
            MyHttp http = new MyHttp(0);
            http.setUserPtr(-1);
            http.setContext(this.activity);
            http.init(param, 0, 2, 0);
            http.SetPostKey("applicationId");
            http.SetPostValue(this.appId);
            http.SetPostKey("versionCode");
            http.SetPostValue(appInfo.versionCode);
            http.SetPostKey("imei");
            http.SetPostValue(RuntimeUtils.getDeviceId(this.activity));
            http.connectRun();
            int code = http.getResponseCode();
            if (code / 100 != 2) {
                DebugLog.error("HTTP request error");
                this.handler.sendMessage(this.handler.obtainMessage(42, null));
                return false;
            }
            byte[] data = http.getBody();
            String jsondata = new String(data, "UTF-8");
            DebugLog.info("jsondata:" + jsondata);
            JSONObject jo = new JSONObject(jsondata);
            String stat = jo.getString("stat");
            DebugLog.info("stat:" + stat);
            if (!stat.equals("ok")) {
                this.handler.sendMessage(this.handler.obtainMessage(42, null));
                return false;
            }
            try {
                JSONObject application = jo.getJSONObject("application");
                String available = application.getString("updated");
                DebugLog.info("available:" + available);
                if (available.equals("true")) {
                    return true;
                }
            } catch (Exception e) {
            }
            this.handler.sendMessage(this.handler.obtainMessage(43, null));
            return false;
        } catch (Exception e2) {
            Exception e3 = e2;
            DebugLog.error("isUpdate e:" + e3.toString());
            this.handler.sendMessage(this.handler.obtainMessage(42, null));
            return false;
        }
    }

    /**
     * Ends inside autoUpdateCheck before any time throttle, so isDate has no effect from this
     * caller.
     */
    final void checkPendingUpdate() {
        autoUpdateCheck(true, false);
    }

    /**
     * resultListener receives codes 0 to 3 from the download and trial paths;
     * downloadResultListener receives the downloader's last error code.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void setLoadListener(LoadListener resultListener, ErrorCodeListener downloadResultListener) {
        this.resultListener = resultListener;
        this.downloadResultListener = downloadResultListener;
    }

    /**
     * Used only by autoUpdateCheck, when the stored update flag is true.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void setUpdateListener(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    /**
     * When a reset was requested, launches the current intent again and then kills this process.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void onPause() {
        DebugLog.info("pause");
        try {
            if (this.restartRequested) {
                DebugLog.info("destroy restart intent");
                Intent intent = this.activity.getIntent();
                this.activity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Exception e) {
            DebugLog.error("pause e:" + e.toString());
        }
    }

    @Override // com.norratro.ticket.RpkDataInterface
    public final void onResume() {
        DebugLog.info("resume");
    }

    /**
     * Undoes the constructor's receiver registration; an unregister failure, such as one from a
     * second onDestroy, is only logged.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void onDestroy() {
        DebugLog.info("destroy");
        try {
            ApplicationsIntentReceiver applicationsIntentReceiver = this.updateReceiver;
            try {
                applicationsIntentReceiver.owner.activity.unregisterReceiver(applicationsIntentReceiver.owner.updateReceiver);
            } catch (Exception e) {
                DebugLog.error("ApplicationsIntentReceiver destroy e:" + e.toString());
            }
        } catch (Exception e2) {
            DebugLog.error("destroy e:" + e2.toString());
        }
    }

    /**
     * If the app is not installed, starts a download in the current installMode; if it is
     * installed and the RoTrial setting is on, switches to roupdate and downloads again; otherwise
     * reports result 1 at once.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void downloadRpk() {
        try {
            DebugLog.info("download");
            if (!isInstalled()) {
                startDownloadThread();
            } else {
                DebugLog.info("install ok");
                if (TicketManager.isRoTrial()) {
                    this.installMode = "roupdate";
                    startDownloadThread();
                } else {
                    this.resultListener.onLoadResult(1);
                }
            }
        } catch (Exception e) {
            DebugLog.error("download error e:" + e.toString());
        }
    }

    /**
     * An intent carrying a timeout extra returns result code 131077 and finishes; otherwise the
     * trial downloads first if needed, or reports result 0.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void playTrial() {
        try {
            DebugLog.info("trialgame start");
            if (this.activity.getIntent().hasExtra("timeout")) {
                Intent intent2 = new Intent("android.intent.action.MAIN");
                this.activity.setResult(131077, intent2);
                this.activity.finish();
            } else if (!isInstalled()) {
                startDownloadThread();
            } else {
                this.resultListener.onLoadResult(0);
            }
        } catch (Exception e) {
            DebugLog.info("trial game error e:" + e.toString());
        }
    }

    /**
     * Forces update mode, which selects the update message in startInstall and makes
     * hasUpdateError depend on the install state.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void updateRpk() {
        DebugLog.info("update start");
        this.installMode = "update";
        startDownloadThread();
    }

    /**
     * Sends message 1 and deletes on a worker thread; UninstallRunnable sends message 53 when
     * done.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void onUninstall() {
        try {
            DebugLog.info("uninstall start");
            this.handler.sendMessage(this.handler.obtainMessage(1, null));
            new Thread(new UninstallRunnable(this)).start();
        } catch (Exception e) {
            DebugLog.error("uninstall error:" + e.toString());
        }
    }

    /**
     * Deletes the databases, cache, runtime and shared_prefs directories and the saved prefs, then
     * uninstalls the game; deletion errors are ignored, so onUninstall always runs.
     * restartRequested makes the next onPause restart the process.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void onResetAccount() {
        try {
            DebugLog.info("resetAccount start");
            this.restartRequested = true;
            PackageManager pm = this.activity.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(this.activity.getPackageName(), 0);
            RuntimeUtils.removeTreeStrict(new File(applicationInfo.dataDir.concat(File.separator).concat("databases").concat(File.separator)));
            RuntimeUtils.removeTreeStrict(new File(applicationInfo.dataDir.concat(File.separator).concat("cache").concat(File.separator)));
            RuntimeUtils.removeTreeStrict(new File(applicationInfo.dataDir.concat(File.separator).concat("runtime").concat(File.separator)));
            RuntimeUtils.removeTreeStrict(new File(applicationInfo.dataDir.concat(File.separator).concat("shared_prefs").concat(File.separator)));
            RuntimeUtils.clearSavedPrefs(this.activity);
        } catch (Exception e) {
        }
        onUninstall();
    }

    /**
     * Network work runs on UpdateCheckRunnable's thread; results arrive as handler message 42 or
     * 43, or as a started update download.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void checkVersion() {
        DebugLog.info("updatecheck start");
        new Thread(new UpdateCheckRunnable(this)).start();
    }

    /**
     * Runs the full auto-update check with the 60-second throttle and may start the update-check
     * service.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void start() {
        DebugLog.info("autoUpdate start");
        autoUpdateCheck(false, true);
    }

    /**
     * Installed means registered, with an executable, and with config.xml under the app's runtime
     * directory; if building or checking that file throws, the method still returns true.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final boolean isInstalled() {
        DebugLog.info("isInstall start");
        if (!AppRegistry.isAppRegistered(this.activity, this.appId) || !AppRegistry.hasExecutable(this.activity, this.appId, TicketDialogs.getRuntimeAppsDir())) {
            DebugLog.info("not install");
            return false;
        }
        File file = null;
        try {
            file = new File(String.valueOf(TicketDialogs.getRuntimeAppsDir()) + "/" + this.appId + "/config.xml");
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
        }
        DebugLog.info("isInstall ok");
        return true;
    }

    /**
     * True when installMode is update or roupdate and the app is still installed; a fresh install
     * never reports it.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final boolean hasUpdateError() {
        return !this.installMode.equals("install") && isInstalled();
    }

    /**
     * Same effect as the cancel button, but guarded because DownloadRunnable nulls downloadService
     * when it finishes; DownloadRunnable then reports result 3 unless the install succeeded.
     */
    @Override // com.norratro.ticket.RpkDataInterface
    public final void pauseDownload() {
        if (this.downloadService != null) {
            this.cancelled = true;
            this.downloadService.applicationDownloadCancel(this.appId);
        }
    }
}
