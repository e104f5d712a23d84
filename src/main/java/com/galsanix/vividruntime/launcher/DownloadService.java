/*
 * A bound service that holds download state for the runtime and shows one ongoing notification,
 * always under the same id, for install progress. onBind fills in the runtime and root
 * directories, the APK path, the database and the extension manager, and may copy a stored key
 * into a cookie before returning the binder stub. sendRoRequest passes the cookie for a
 * downloader's URL, its app id and build number, and package info to Runtime.rorequest and returns
 * the response. The static helpers build, update and cancel the notification through
 * notificationmanager, which onBind sets.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.norratro.vividruntime.gg_1249.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {
    NotificationManager notificationmanager;
    PendingIntent contentintent;
    Notification notification;
    List appList = new ArrayList();
    List taskList = new ArrayList();
    private ExtensionManager exendsionManager = null;
    String rootdirectory = null;
    String runtimedirectory = null;
    String apkPath = null;
    boolean stopped = false;
    boolean running = false;
    boolean ready = true;
    int progress = 0;
    protected Handler handler = new DownloadMessageHandler(this);
    /**
     * A single stub instance is returned for every bind.
     */
    private final DSInterfaceStub binder = new DownloadListStub(this);

    /**
     * Makes sure CookieSyncManager exists, creating it if getInstance throws. Returns the
     * response, or "signature error" when an exception carries exactly that message, or an empty
     * string for any other failure.
     */
    final String sendRoRequest(RoDownloader rodownloader) {
        String result;
        try {
            CookieSyncManager.getInstance();
        } catch (Exception e) {
            try {
                CookieSyncManager.createInstance(getApplicationContext());
            } catch (Exception exception) {
                if ("signature error".equals(exception.getMessage()))
                    return "signature error";
                else
                    return "";
            }
        }
        try {
            String cookie = CookieManager.getInstance().getCookie(rodownloader.getRoUrl());
            // With no cookie stored for the URL, the string session is sent in its place and
            // CookieUtils.getSessionKey is called for that URL.
            if (cookie == null) {
                cookie = "session";
                com.galsanix.vividruntime.utils.CookieUtils.getSessionKey(getApplicationContext(), rodownloader.getRoUrl(), true, true);
            }
            String response = Runtime.rorequest(runtimedirectory, apkPath, rodownloader.getAppId(), rodownloader.getBuildNum(), cookie, getPackageManager().getPackageInfo(getPackageName(), 64));
            result = response;
        } catch (Exception exception) {
            if ("signature error".equals(exception.getMessage()))
                return "signature error";
            else
                return "";
        }
        return result;
    }

    /**
     * Rebuilds the current notification with a new icon, title and text and reposts it under the
     * shared id; notification must already exist from initNotification, and any exception is
     * ignored.
     */
    static void updateNotification(DownloadService service, int icon, String message, String title) {
        try {
            service.notification.icon = icon;
            setEventInfo(service, title, message);
            service.notificationmanager.notify(R.string.install_StartMessage, service.notification);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the ongoing notification and its tap action. When RoDownloader's class name starts
     * with the app's package, tapping sends a service-check broadcast carrying app id, title and
     * notification id; otherwise it opens the TicketLoader activity in a new or reset task.
     */
    static void initNotification(DownloadService service, String ticker, String message, String appId, String title) {
        String log = "initNotification id:" + appId + " title:" + title + " progress:true";
        service.notification = new Notification(android.R.drawable.stat_notify_sync_noanim, ticker, System.currentTimeMillis());
        service.notification.icon = android.R.drawable.stat_sys_download;
        service.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (RoDownloader.class.getName().startsWith(service.getApplicationContext().getPackageName())) {
            Intent intent = new Intent("android.intent.action.vividruntime.servicecheck");
            intent.putExtra("appid", appId);
            intent.putExtra("title", title);
            intent.putExtra("install_notification_id", R.string.install_StartMessage);
            service.contentintent = PendingIntent.getBroadcast(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClassName(service.getApplicationContext().getPackageName(),
                    "com.galsanix.vividruntime.ticketloader.TicketLoader");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            service.contentintent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, 270532608 | PendingIntent.FLAG_IMMUTABLE);
        }
        try {
            setEventInfo(service, title, message);
            // From API 26 a notification needs a channel, so a low-importance channel is created
            // and the notification is rebuilt onto it.
            if (Build.VERSION.SDK_INT >= 26) {
                service.notificationmanager.createNotificationChannel(new NotificationChannel("foreground", service.getText(R.string.application_name), NotificationManager.IMPORTANCE_LOW));
                service.notification = Notification.Builder.recoverBuilder(service, service.notification).setChannelId("foreground").build();
            }
            service.notificationmanager.notify(R.string.install_StartMessage, service.notification);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces service.notification with a copy holding the given title and text, the current icon
     * and the content intent. From API 24 recoverBuilder keeps the other fields; below that the
     * ticker, time and ongoing flag are copied by hand.
     */
    private static void setEventInfo(DownloadService service, String title, String message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 24) {
            builder = Notification.Builder.recoverBuilder(service.getApplicationContext(), service.notification);
        } else {
            builder = new Notification.Builder(service.getApplicationContext())
                    .setTicker(service.notification.tickerText)
                    .setWhen(service.notification.when)
                    .setOngoing((service.notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        }
        service.notification = builder.setSmallIcon(service.notification.icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(service.contentintent)
                .build();
    }

    static void cancelNotification(DownloadService service) {
        try {
            service.notificationmanager.cancel(R.string.install_StartMessage);
        } catch (Exception e) {
        }
    }

    static boolean markStopped(DownloadService service) {
        service.stopped = true;
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String log = (new StringBuilder("onBind it:")).append(intent).toString();
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        notificationmanager = (NotificationManager) getSystemService("notification");
        // Values set once are kept across later binds; only rootdirectory is read from each
        // binding intent, falling back to RuntimeApps on external storage.
        if (runtimedirectory == null)
            runtimedirectory = (new StringBuilder("/data/data/")).append(getPackageName()).append("/runtime/").toString();
        AppRegistry.initDatabase(this);
        rootdirectory = intent.getStringExtra("rootdirectory");
        if (rootdirectory == null)
            rootdirectory = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/RuntimeApps").toString();
        if (apkPath == null)
            apkPath = getApplicationContext().getApplicationInfo().sourceDir;
        com.galsanix.vividruntime.utils.RuntimeUtils.initQueryParams(getApplicationContext());
        if (exendsionManager == null)
            exendsionManager = new ExtensionManager(null, getApplicationContext(), null, false);
        try {
            // The stored key is copied only when the intent names a cookie URL and the stored
            // value is non-empty; a failure here still returns the binder.
            if (intent.hasExtra("cookie_url")) {
                String cookieUrl = intent.getStringExtra("cookie_url");
                String cookieValue = com.galsanix.vividruntime.utils.RuntimeUtils.loadSecurePref(getApplicationContext(), "local_lsik", "REPLACE_WITH_KEY");
                if (cookieValue.length() > 0) {
                    try {
                        CookieSyncManager.getInstance();
                    } catch (Exception e) {
                        CookieSyncManager.createInstance(getApplicationContext());
                    }
                    com.galsanix.vividruntime.utils.CookieUtils.setKeyCookie(cookieUrl, cookieValue);
                }
            }
        } catch (Exception exception) {
            String errorLog = (new StringBuilder("cookie copy error e:")).append(exception.toString()).toString();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            // When external storage isn't mounted, all of the app's notifications are cleared, and
            // an install-error broadcast is sent only if this class sits under the app's package;
            // the service still starts.
            if (!android.os.Environment.getExternalStorageState().equals("mounted")) {
                notificationmanager = (NotificationManager) getSystemService("notification");
                notificationmanager.cancelAll();
                if (DownloadService.class.getName().startsWith(getApplicationContext().getPackageName()))
                    sendBroadcast(new Intent("android.intent.action.vividruntime.installerror"));
            }
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        // When this class isn't under the app's package name, destroying the service also kills
        // the whole process.
        if (!DownloadService.class.getName().startsWith(getApplicationContext().getPackageName()))
            android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onRebind(Intent intent) {
        String log = (new StringBuilder("DownloadService: onRebind ")).append(intent).toString();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String log = (new StringBuilder("DownloadService: onStart intent:")).append(intent).append(" id:").append(startId).toString();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String log = (new StringBuilder("DownloadService: onUnbind ")).append(intent).toString();
        // Returning false means onRebind is not called for later binds.
        return false;
    }
}
