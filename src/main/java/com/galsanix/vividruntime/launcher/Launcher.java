/*
 * Hosts a native runtime app in one Android activity. It reads launch extras and registry data to
 * decide which app runs and how it is laid out, checks the device state, builds a stack of views
 * around the native surface, and forwards lifecycle, key and activity-result events to the native
 * Runtime. Startup runs in stages: onCreate validates the environment and shows a full-size dummy
 * view, the first window focus measures the status bar from it and starts a background check
 * thread, and initRuntimeView builds the real view tree once the requested orientation is in
 * effect. A Handler created in the constructor carries work from other threads onto the UI thread
 * through numbered messages and posted runnables. Static state (quitting, eventDispatcher,
 * progressBar) outlives a single instance within the process, and shutdown ends in either
 * quitRuntime or a process kill, depending on the exiting flag.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.utils.CookieUtils;
import com.galsanix.vividruntime.utils.EventLogger;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.galsanix.vividruntime.utils.SessionManager;
import com.norratro.adwall.SponsorPayAdSource;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

/**
 * readIntentExtras fills the per-launch settings kept as fields, and initRuntimeView and the
 * lifecycle callbacks read them; many small helper objects built with this activity also read or
 * change them. The public final accessors and request methods are called from outside the UI
 * thread and mostly post work to the handler rather than touching views directly.
 */
public class Launcher extends Activity {

    /**
     * 終了処理中か否か。
     */
    private static boolean quitting = false;

    /* 読み込み中表示用プログレスバー */
    private static ProgressBar progressBar = null;

    /* ネイティブアプリが一時停止の状態かどうか */
    boolean paused = false;
    /* onDestroy済みか否か */
    boolean destroyed = false;

    /**
     * Created anew by every onCreate that runs the full setup; dispatchKeyEvent forwards every key
     * event to it while native key input is enabled, so it relies on this having been set first.
     */
    public static KeyHost eventDispatcher = null;

    /* realtime apps_directory */
    private String runtimeDir;
    /* タイトルバーの高さ */
    int statusBarHeight = 0;
    /* プログレスダイアログ*/
    ProgressDialog progressDialog = null;
    /*
     * URL
     */
    /* Cookie設定用URL */
    private String cookieUrl;
    /* インストール用URL(GGEE market) */
    String ggeeUrl;
    /* インストール用パッケージ(GGEE market) */
    String ggeePackage;
    /* マーケットのURL */
    String marketUrl;

    /*
     * RTN拡張
     */
    /* 拡張モジュール制御オブジェクト */
    ExtensionManager extensionManager = null;
    /* ネイティブアプリへのキー入力の有効・無効 */
    private boolean keyInputEnabled;
    /* 一時停止時の待ち合わせ要否フラグ */
    boolean restartPending;
    /* ステレオヘルパクラス */
    StereoHelper pauseController;

    /*
     * 画面描画系
     */
    /* 画面のタッチ操作制御 */
    private NoOpTouchListener touchListener = null;
    /* アプリの表示レイアウト */
    private View contentView = null;
    /* ネイティブアプリ本体。*/
    View gameSurface = null;
    /* スプラッシュ画面 */
    View overlayView = null;
    /*  ネイティブアプリとオーバーレイの親View */
    private View runtimeView = null;
    /* ネイティブアプリの背面に配置されるView。*/
    private View touchOverlay = null;
    /* ステータスバーの高さ計測用ダミーView。*/
    private View dummyView = null;
    /* Default Orientation。*/
    private final String defaultOrientation = "portrait";

    /*
     * 各UI
     */
    /* JacketView */
    Jacket jacket = null;
    /* AdSenseView */
    private AdSense adSense = null;
    /* 画面キャッシュ用ダミーLayout */
    private EmptySizeLayout dataCache = null;
    /* アバター */
    private MultiWebView avatarView = null;
    /* ResourceCheck用View*/
    ResourceCheckView sensorListener = null;

    /* GameCenterMode */
    Boolean gameCenterMode = false;


    /*
     * 画面方向
     */
    /* 画面方向状態 */
    boolean orientationChecked = false;
    /* 画面方向状態 (初期値は横) */
    int orientationValue = Configuration.ORIENTATION_LANDSCAPE;
    /* 画面方向(ヘッダ指定)*/
    private String orientation = "";
    /* 画面方向変更後にViewを再生成したか否か */
    boolean orientationRecreated = false;

    /*
     * ブロードキャスト
     */
    // 各種Intentを受けるBroadcastReceiver
    private final BroadcastReceiver stateReceiver = new AppEventReceiver(this);

    /*
     * 各ハンドラ
     */
    /*
     * app setup handler
     */
    final Handler handler;
    /* フォアグラウンドサービスとの接続 */
    private ServiceConnection serviceConnection;

    /*
     * 起動時Intentオプション
     */
    /* アプリが保存されているフォルダ */
    private String rootDirectory = "";
    /* 起動アプリのID */
    String appId = "";
    /* メインアクティビティのフルスクリーンオプション */
    private String fullscreen = "";
    /* 画面サイズオプション */
    private String fixedSize = "";
    /* アスペクトモード */
    private String aspect = "";
    /* デバッグモードフラグ */
    Boolean debugMode = false;
    /* リソースチェックフラグ */
    Boolean resourceCheck = false;
    /* 戻るキーでアプリ終了するフラグ */
    private boolean singleFinish = false;
    /* アプリ引数 */
    private String[] runtimeArgs;

    /*
     * 終了関連
     */
    /* 終了ダイアログ表示中か否か */
    boolean finishDialogShown = false;
    /* 終了ダイアログ先頭項目を省いた時の位置のずれ */
    int finishMenuShift = 0;
    /* 終了状態 */
    boolean exiting = false;
    /* 各種ダイアログとキーバインド */
    Intent pendingIntent = null;
    /* アプリタイトル */
    private String appTitle = "";
    /* タイマー */
    LimitTimer updateTask = null;

    /* 機能ON/OFF */
    private boolean avatarEnabled = false;

    /* ユーザ情報ハンドラ */
    private SessionManager accountHelper = null;

    /* ダイアログ */
    AlertDialog currentDialog = null;

    /* 振動 */
    private Vibrator vibrator;

    /* 背景色表示用View */
    View blankView = null;
    /* blankViewの表示状態 */
    private boolean adVisible = false;

    /**
     * handler is final, so it must be assigned here; it exists before onCreate runs, which the
     * early-return branches of onCreate rely on when they post messages.
     */
    public Launcher() {
        /*
         * app setup handler
         */
        handler = new LauncherHandler(this);

        /* フォアグラウンドサービスとの接続 */
        serviceConnection = new ServiceConnectionListener(this);
    }

    /**
     * Builds the visible view tree once orientation has settled. The runtime layout is created
     * first, then each optional layer takes the current contentView as its child and becomes the
     * new contentView, so the last layer added is the root passed to setContentView. With every
     * option on, the chain is runtime layout, avatar, jacket, ad layer, resource check view, and
     * the extension manager is handed each layer as it is made. When this is called from
     * onConfigurationChanged, an exception leads to releaseResources.
     */
    final void initRuntimeView() {
        // As side effects it also sets gameSurface, overlayView and touchListener, and in the
        // normal layout touchOverlay and blankView.
        runtimeView = createRuntimeView(fixedSize, aspect);
        // タッチイベントリスナーの設定
        try {
            // touchOverlay is created only by the normal (non fixed-size) layout, so it is null
            // for fixed-size apps; touches on it go to the same listener the surface uses.
            if (touchOverlay != null) {
                touchOverlay.setOnTouchListener(new TouchForwarder(touchListener));
            }
        } catch (Exception e) {
            // ignore
        }

        contentView = runtimeView;
        // 外部モジュールの初期化
        extensionManager = new ExtensionManager(this, this, contentView,
                gameCenterMode);
        extensionManager.setExtData(appId, rootDirectory);
        extensionManager.setCookieURL(cookieUrl);
        extensionManager.setOrientation(orientation);
        // Cleared so that later configuration changes do not rebuild the views again;
        // applyOrientation sets it back to true when a new orientation check starts.
        orientationChecked = false;

        // Per-app configuration looked up by app id and root directory; only its jacket setting is
        // used here, compared with the exact string "true".
        JacketConfig config = new JacketConfig(appId, rootDirectory);

        /* avater viewの初期化 */
        if (true == avatarEnabled) {
            // The avatar layer is on unless the launch intent turns it off, because
            // readIntentExtras defaults the avatar extra to true.
            avatarView = new MultiWebView(this, contentView, handler);
            contentView = avatarView;
            extensionManager.setAvatarView(avatarView);
        }
        /* jacket viewの初期化 */
        if (!this.gameCenterMode && config.getJacket().equals("true")) {
            // Outside game-center mode the jacket layer is added only when the app's config says
            // "true"; in game-center mode the next branch always adds it.
            jacket = new Jacket(Launcher.this, handler, contentView, appId, orientation, cookieUrl);
            contentView = jacket;
            extensionManager.setJacketView(jacket);
        } else if (this.gameCenterMode) {
            jacket = new Jacket(Launcher.this, handler, contentView, appId, orientation, cookieUrl);
            contentView = jacket;
            extensionManager.setJacketView(jacket);
        }

        /* adsense viewの初期化 */
        adSense = new AdSense(Launcher.this, handler, contentView);
        // The ad layer is always added and wraps whatever is the current root at this point.
        contentView = adSense;
        // Replaces the listener that createRuntimeView set on the surface with one that combines
        // the coordinate-mapping touchListener and the ad layer.
        gameSurface.setOnTouchListener(new AdTouchListener(touchListener, adSense));
        extensionManager.setAdSenseView(adSense);

        // Resource-check mode adds its view last, so it wraps every other layer.
        if (resourceCheck) {
            sensorListener = new ResourceCheckView(this, contentView);
            contentView = sensorListener;
        }

        // The cast holds because createRuntimeView always assigns a GameSurfaceView to
        // gameSurface.
        if (singleFinish) {
            ((GameSurfaceView) gameSurface).disableBackKeyPress();
        }

        // Replaces the dummy view that onCreate set for measuring the status bar.
        setContentView(contentView);
        // フォアグラウンドサービスのバインド
        try {

            // The foreground service is bound only outside game-center mode with debug enabled;
            // releaseResources and onDestroy unbind under the same condition, and bind failures
            // are ignored.
            if (!gameCenterMode) {
                if (RuntimeConstants.debugEnabled == true) {
                    Intent intent = new Intent("com.norratro.FOREGROUND");
                    intent.setClass(Launcher.this, ForegroundService.class);
                    intent.putExtra("title", appTitle);
                    intent.putExtra("appid", appId);
                    String strDebug = "bind Service id:"+appId+" title:"+appTitle;
                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } catch (Exception e) {
        }
    }

    // 終了ダイアログの表示。
    private void showFinishDialog() {
        // Shows the exit prompt. finishDialogShown is set first, which stops dispatchKeyEvent from
        // passing key presses to the native runtime while the prompt is up; onPause clears the
        // flag when it dismisses currentDialog. The dialog is non-cancelable, so it closes only
        // through a choice handled by ExitDialogClickListener.
        finishDialogShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RuntimeUtils.attachBackKeyListener(builder);

        builder.setCancelable(false);

        String strGoMarket = Launcher.this.getString(R.string.MainFinish_GoMarket,
                Launcher.this.getString(R.string.service_name));
        String strFinish = Launcher.this.getString(R.string.MainFinish_OKButton);
        String strCancel = Launcher.this.getString(R.string.MainFinish_OKCancel);

        String strGoAssess = Launcher.this.getString(R.string.MainFinish_GoAssess);
        // The label of the optional first entry is picked by priority: resource-check mode
        // overrides the non-launcher-package label, which overrides the default (as the click
        // handler and the adapter do).
        if (RuntimeUtils.isNotLauncherPackage(getApplicationContext())) {
            strGoAssess = Launcher.this.getString(R.string.jacket_webview_move_mypage);
        }
        if (resourceCheck) {
            strGoAssess = Launcher.this.getString(R.string.resource_check_message);
        }

        // A jacket with no wrapped content view is created when none exists, for example for apps
        // whose config disables the jacket layer, so one is always present while the prompt is
        // shown.
        if (jacket == null) {
            jacket = new Jacket(Launcher.this, handler, appId, orientation, cookieUrl);
        }
        EventLogger.trackPage("finishpopup");
        ExitDialogClickListener dialog_listener = new ExitDialogClickListener(Launcher.this);
        // Game-center mode uses plain OK and Cancel buttons; all other modes show a list.
        if (gameCenterMode) {
            builder.setMessage(Launcher.this.getString(R.string.MainFinish_Title));
            builder.setPositiveButton(strFinish, dialog_listener);
            builder.setNegativeButton(strCancel, dialog_listener);
        } else {
            String titleMess = "mTitle:" + appTitle;
            if (appTitle.length() > 0) {
                builder.setTitle(appTitle);
            } else {
                builder.setTitle(Launcher.this.getString(R.string.MainFinish_Title));
            }

            // Order matters because an adapter-backed dialog reports the clicked position. With a
            // non-empty title the list is [first entry, market, finish, cancel]; with an empty
            // title and no resource check it is only [market, finish, cancel], and finishMenuShift
            // maps its positions onto the full list.
            ArrayList<String> items = new ArrayList<String>();
            if (appTitle.length() > 0) {
                RuntimeUtils.isNotLauncherPackage(getApplicationContext());
                items.add(strGoAssess);
            } else if (resourceCheck) {
                items.add(strGoAssess);
            }
            finishMenuShift = items.isEmpty() ? 1 : 0;
            items.add(strGoMarket);
            items.add(strFinish);
            items.add(strCancel);

            LauncherMenuAdapter adapter = new LauncherMenuAdapter(this, Launcher.this, items);
            builder.setAdapter(adapter, dialog_listener);
        }
        // Kept so that onPause can dismiss it.
        currentDialog = builder.show();
    }

    // ネイティブアプリの表示用Viewの生成
    private View createRuntimeView(final String fsize, final String aspectMode) {
        // Builds the RelativeLayout that holds the native surface, the splash overlay and the
        // progress bar, sized from the display size the runtime utilities compute for the current
        // status-bar height and orientation. An fsize of the form "WxH", other than "-1x-1",
        // selects the fixed-resolution layout: the surface renders at W by H and is scaled and
        // centered according to aspectMode. Anything else, including a null or unparsable fsize,
        // falls through to the normal full-screen layout.
        RuntimeUtils.updateDisplaySize(this, statusBarHeight, orientationValue, gameCenterMode);
        int[] ds = RuntimeUtils.getDisplaySize();
        final int dw = ds[0];
        final int dh = ds[1];

        // Stored in a static field, so each build replaces the bar that the previous build
        // registered.
        progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleInverse);
        progressBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Used by both layouts to keep the progress bar centered.
        lpl.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        String debugstr = null;
        debugstr = "disp size w:" + dw + " h:" + dh;
        RelativeLayout result = null;

        // マルチ解像度アプリ用
        try {
            final String[] fixedSize = fsize.split("x");
            if (fixedSize.length == 2) {
                final int w = Integer.parseInt(fixedSize[0]);
                int h = Integer.parseInt(fixedSize[1]);
                debugstr = "w:" + w + " h:" + h;

                // "-1x-1" marks an app without a fixed resolution; control then leaves the try
                // block without returning and uses the normal layout below.
                if (w == -1 && h == -1) {
                    // マルチ解像度指定アプリでない場合
                } else {
                    // GLアプリと付加情報の表示 View
                    final GameSurfaceView surface = new GameSurfaceView(this, rootDirectory,
                            appId, runtimeArgs, debugMode, resourceCheck);
                    final SplashView splash = new SplashView(this);
                    // The surface buffer is fixed at the app's resolution; the view size computed
                    // below decides how it is scaled on screen.
                    surface.getHolder().setFixedSize(w, h);

                    int drawWidth = 0;
                    int drawHeight = 0;
                    int drawStartX = 0;
                    int drawStartY = 0;
                    double drawRatio;
                    // "fixed" keeps the app's aspect ratio and scales by the smaller of the two
                    // display-to-app ratios. Example: an app of 480x800 on a 720x1280 display
                    // gives fw 1.5 and fh 1.6, so the width ratio applies and the view is
                    // 720x1200.
                    if (aspectMode.equals("fixed")) {
                        // 解像度比固定 / 端末の画面に収まる最大の大きさで描画
                        double fw = (double) dw / (double) w;
                        double fh = (double) dh / (double) h;
                        debugstr = "fw:" + fw + " fh:" + fh;

                        // A larger fw means height is the limit, so both sides scale by fh; equal
                        // ratios take the else branch, which gives the same size.
                        if (fw > fh) {
                            /* 端末側の方が横長 */
                            drawHeight = (int) (fh * h);
                            drawWidth = (int) (w * fh);
                        } else {
                            /* 端末側の方が縦長or同じ縦横比 */
                            drawWidth = (int) (w * fw);
                            drawHeight = (int) (fw * h);
                        }
                    } else if (aspectMode.equals("original")) {
                        /* manifestで指定された解像度で描画 */
                        drawWidth = w;
                        // "original" draws at the app's own pixel size, centered, with a ratio of
                        // 1.0.
                        drawHeight = h;
                    } else if (aspectMode.equals("width_fixed")) {
                        // 幅固定 / 幅は端末の解像度に合わせ、サーフェスの高さは端末の縦横比から求める
                        drawWidth = (int) ((double) dw / (double) w * w);
                        // "width_fixed" fills the display width and recomputes the buffer height
                        // from the display's aspect ratio with integer division. Example: an app
                        // of 480x800 on 720x1280 gives drawWidth 720 and h = 1280*480/720 = 853,
                        // so the buffer becomes 480x853 and fills the whole screen.
                        h = (dh * w) / drawWidth;
                        surface.getHolder().setFixedSize(w, h);
                        drawHeight = dh;
                    } else {
                        // 縦横固定(or 不正な指定値の場合) / 縦横ともに端末側の解像度で描画
                        drawWidth = dw;
                        drawHeight = dh;
                    }
                    // Offsets of the drawn area inside the display; the "fixed" example above
                    // gives (0, 40), and the full-screen default gives (0, 0).
                    drawStartX = (dw - drawWidth) / 2;
                    drawStartY = (dh - drawHeight) / 2;
                    // Screen pixels per app pixel horizontally, 1.5 in both examples above; it is
                    // passed with the offsets to the touch listener built below.
                    drawRatio = (double) drawWidth / (double) w;

                    // タッチイベントの範囲を制限
                    touchListener = new MultiRuntimeViewTouch(drawStartX, drawStartY, drawRatio);
                    surface.setOnTouchListener(touchListener);

                    surface.setSurfaceSize(w, h);
                    splash.setViewSize(dw, dh);

                    debugstr = "drawWidth:" + drawWidth + " drawHeight:" + drawHeight;
                    debugstr = "drawStartX:" + drawStartX + " drawStartY:" + drawStartY;
                    debugstr = "drawRatio:" + drawRatio;

                    // The black background fills any letterbox area around the centered surface.
                    result = new RelativeLayout(this);
                    result.setBackgroundColor(Color.BLACK);
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                            drawWidth, drawHeight);
                    String logWorkStr = "drawWidth=" + drawWidth + " drawHeight=" + drawHeight;
                    lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    lp1.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                    // Children are stacked in the order they are added: the surface, then the
                    // splash filling the layout, then the progress bar on top.
                    result.addView(surface, lp1);
                    result.addView(splash, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT));
                    surface.setId(1);
                    result.addView(progressBar, lpl);

                    // Game-center mode registers the bar with MyDeviceUtil instead of MyGgee; the
                    // normal layout always uses MyGgee.
                    if (gameCenterMode) {
                        MyDeviceUtil.setMarketProgress(progressBar);
                    } else {
                        MyGgee.setProgress(result, progressBar);
                    }

                    gameSurface = surface;
                    overlayView = splash;
                    return result;
                }
            }
        } catch (Exception e) {
            // Parse errors, a null fsize or a null aspectMode all end up here and fall back to the
            // normal layout below.
            String logStr = "FixedSize error e=[" + e.toString() + "]";
        }

        // ノーマルアプリ（マルチ解像度指定アプリでない場合） 
        result = new RelativeLayout(this);
        // GLアプリと付加情報の表示 View
        final GameSurfaceView surface = new GameSurfaceView(this, rootDirectory,
                appId, runtimeArgs, debugMode, resourceCheck);
        // Normal layout: surface and splash are both sized to the full display, and the touch
        // listener is built without offsets or a ratio.
        final SplashView splash = new SplashView(this);

        // タッチイベント
        touchListener = new MultiRuntimeViewTouch();
        surface.setOnTouchListener(touchListener);

        surface.setSurfaceSize(dw, dh);
        splash.setViewSize(dw, dh);

        // blankView and touchOverlay exist only in this layout and start hidden; setAdVisible
        // shows blankView, setBackgroundColor colors it, and getTouchOverlay hands out
        // touchOverlay.
        blankView = new View(getApplicationContext());
        blankView.setVisibility(View.GONE);
        touchOverlay = new View(this);
        touchOverlay.setVisibility(View.GONE);

        // The order of adding sets the stacking: touchOverlay lies behind the surface, the splash
        // covers the surface, blankView covers both when shown, and the progress bar stays on top.
        result.addView(touchOverlay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        result.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        result.addView(splash, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        result.addView(blankView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

        result.addView(progressBar, lpl);

        MyGgee.setProgress(result, progressBar);

        // Both paths publish the surface and splash through these fields; postViewReady later
        // posts HideViewRunnable for overlayView.
        gameSurface = surface;
        overlayView = splash;
        return result;
    }

    // 終了処理中か否かを返す。
    public static boolean isQuitting() {
        return quitting;
    }

    // RPKが配置されたディレクトリ
    public static String getRuntimeAppsDir() {
        // Rebuilt from the external storage root on each call; onCreate creates a .nomedia file
        // here, and readIntentExtras uses it as the default root directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps";
    }

    // 起動処理スレッドの開始
    final void startRuntimeThread() {
        // Runs LauncherCheckRunnable on a new plain thread rather than on the handler;
        // checkStatusBarSize calls this once the status bar height is known.
        Thread uuTask = new Thread(new LauncherCheckRunnable(this));
        uuTask.start();
    }

    // 終了処理
    final void releaseResources() {
        // Tears down the UI layers and finishes the activity. Everything runs in one try block, so
        // an exception in an early step skips the later ones, including finish(). Fields are
        // nulled so later callbacks see them as gone; only the ad layer, the extension manager and
        // the timer get explicit stop calls.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (jacket != null) {
                jacket = null;
            }
            if (adSense != null) {
                adSense.pauseAndHide();
                adSense = null;
            }
            if (dataCache != null) {
                dataCache = null;
            }
            if (avatarView != null) {
                avatarView = null;
            }
            // runtime_stop is called before stop; the extensionManager field stays set, so
            // onDestroy calls stop on it again.
            if (extensionManager != null) {
                extensionManager.runtime_stop();
                extensionManager.stop();
            }
            // Unbinds under the same condition used for binding; the inner catch keeps an unbind
            // failure from skipping the timer stop and finish.
            try {
                if (!gameCenterMode) {
                    if (RuntimeConstants.debugEnabled == true) {
                        Launcher.this.unbindService(serviceConnection);
                    }
                }
            } catch (Exception e) {
            }
            if (updateTask != null) {
                updateTask.stopTimer();
            }
            finish();
        } catch (Exception e) {
        }
    }

    // Quit the runtime.
    final void quitRuntime() {

        // Runs at most once per process: the static quitting flag stays true afterwards, and
        // onCreate takes that as the signal to pass the launch intent to the handler instead of
        // rebuilding. Nothing happens if no surface was ever created.
        if (quitting != true && gameSurface != null) {
            /* アプリIdリセット */
            if (!RuntimeUtils.isNotLauncherPackage(this)) {
                // Only the launcher package resets the app id held by IntentReceiverActivity.
                IntentReceiverActivity.resetAppId();
            }
            // ネイティブランタイム終了
            quitting = true;
            // quitting is set before the native quit call, so isQuitting already reports true
            // while that call runs.
            Runtime.quit();

            if (debugMode) {
                /* デバッグ時はタイマーを使わない */
            } else {
                // Both timers run on daemon threads: one task fires after 500 ms and another after
                // 10 000 ms. Debug runs skip both.
                Timer timer = new Timer(true);
                // 実行させる一回動作のタスク
                timer.schedule(new TimeoutTask(this), 500);
                Timer timer1 = new Timer(true);
                /* 10秒後に実行させるタスク */
                timer1.schedule(new ProcessKillTask(this), 10000);
            }
        }
    }

    /*
     * 環境チェック
     */
    private boolean checkStartDate() {
        // Refuses to start unless the device clock is later than a fixed start date; a parse
        // failure is treated like an early clock. On failure it shows a non-cancelable dialog
        // whose OK button goes to LauncherExitListener, and returns false so onCreate stops.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            Date stdDt = sdf.parse("2010.11.20");
            Date currentDate = new Date();
            String startLog = "startdate:" + stdDt + " time:" + stdDt.getTime();
            String localLog = "localtime:" + currentDate + " time:" + currentDate.getTime();
            // Compared in epoch milliseconds, so a clock exactly at the start instant also fails.
            if (stdDt.getTime() < currentDate.getTime()) {
                return true;
            }
        } catch (Exception e) {
        }

        final android.app.AlertDialog.Builder builder =
                new android.app.AlertDialog.Builder(this);
        RuntimeUtils.attachBackKeyListener(builder);
        String message = this.getString(R.string.Main_date_error);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new LauncherExitListener(this));
        final android.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
        return false;
    }

    /**
     * Asks the client-info service whether a newer APK exists, at most once per calendar day, and
     * returns whether the launch may continue. No network, a non-2xx response, a stat other than
     * "ok", or any exception all return true. Only versionUpdateAvailable equal to "true" returns
     * false, after sending message 5 to the handler. The request blocks the calling thread.
     */
    final boolean checkApkVersion() {
        try {
            // 端末情報の取得
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // ネットワーク接続状態の取得
            if (!RuntimeUtils.isNetworkConnected(cm)) {
                // ネットワーク接続無しは起動可能とする
                return true;
            }

            // 本日すでにチェック済みか確認
            String nowDate = "";
            // The date of the last check is kept in secure preferences as yyyy/MM/dd; a match with
            // today skips the network call. If loading fails, the check just goes ahead.
            try {
                Date now = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                nowDate = sdf.format(now.getTime());
                String saveDate = RuntimeUtils.loadSecurePref(this, "apk_update_check_time", "YOUR_PREF_SECRET");
                String saveLog = "save date:" + saveDate;
                String nowLog = "now  date:" + nowDate;
                if (nowDate.equals(saveDate)) {
                    return true;
                }
            } catch (Exception e) {
            }

            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_META_DATA);

            // IMSI取得
            String imsi = RuntimeUtils.getImsi(tm);
            // Only the first six characters of the IMSI are sent; without an IMSI, six zeros are
            // sent instead.
            if (imsi == null) {
                imsi = "000000";
            } else {
                imsi = imsi.substring(0, 6);
            }
            String versionLog = "versionCode:" + packageInfo.versionCode;

            final String req_url = RuntimeConstants.clientInfoUrl;
            MyHttp http = new MyHttp(0);
            http.setUserPtr(-1);
            http.setContext(this);
            // These timeouts of 5 s and 10 s bound how long the blocking request below can hold
            // the thread.
            http.setTimeout(5000, 10000);
            http.init(req_url, 0, 2, 0);
            // Post fields are added as key-then-value pairs: the version code, then the truncated
            // IMSI.
            http.SetPostKey("version");
            String version = Integer.toString(packageInfo.versionCode);
            http.SetPostValue(version);
            http.SetPostKey("imsi");
            http.SetPostValue(imsi);

            // リクエスト同期的に送信
            http.connectRun();
            String str = null;
            int code = http.getResponseCode();
            // Integer division by 100 keeps only the status class: 200 to 299 pass, while 404
            // gives 4 and 500 gives 5, and both let the launch continue unchecked.
            if (code / 100 != 2) {
                return true;
            }
            // Reset before parsing, so a parse failure leaves an empty market URL rather than an
            // older one.
            marketUrl = "";
            str = new String(http.getBody(), "UTF-8");

            // JSONからバージョン情報をパース
            JSONObject json = new JSONObject(str);
            // getString throws when a key is missing, and the outer catch turns that into a normal
            // launch.
            String stat = json.getString("stat");
            String value = json.getString("versionUpdateAvailable");
            marketUrl = json.getString("marketUrl");
            String statLog = "stat:" + stat;
            String availableLog = "available:" + value;
            String urlLog = "mMarketUrl:" + marketUrl;

            // Today's date is saved only on the no-update path, so while an update is pending
            // every launch asks again; that path also starts the RPK update check on its own
            // thread.
            if (!stat.equals("ok")) {
                return true;
            } else if (value.equals("true")) {
                // アップデートダイアログの表示要求
                handler.sendMessage(handler.obtainMessage(5, null));
                return false;
            } else if (!value.equals("true")) {
                // ラストチェック時刻の記録
                RuntimeUtils.saveSecurePref(this, "apk_update_check_time", nowDate, "YOUR_PREF_SECRET");
                // RPK update のチェック処理開始
                Thread uuTask = new Thread(new RpkUpdateCheckTask(this));
                uuTask.start();
                return true;
            }

        } catch (Exception e) {
            String s = "checkApkVersion e:" + e.toString();
            return true;
        }
        return true;
    }

    /*
     * 起動時パラメータの解析
     */
    private int readIntentExtras() {
        // アプリが保存されているフォルダ
        String rootPath = "/data/data/" + getPackageName() + "/runtime/";
        // Reads the launch extras into the fields. It returns 1 when the launch was handed to the
        // ticket loader and onCreate must stop, and 0 otherwise. Registered apps take orientation,
        // fixed size, aspect and title from the registry. A missing or cleared app id switches to
        // game-center mode with fixed portrait settings, which can take an app id from a VIEW
        // intent's query. Exceptions in either block are swallowed, so the fields keep whatever
        // was set before the failure.
        try {
            Intent intent = getIntent();

            // debugmode対応
            debugMode = intent.hasExtra("debug");
            // Both flags depend only on whether the extras are present, not on their values.
            resourceCheck = intent.hasExtra("reschk");
            String strDebug = "Debug:" + debugMode;
            strDebug = "mReschk:" + resourceCheck;

            // ルートフォルダ
            rootDirectory = intent.getStringExtra("rootdirectory");
            // アプリID
            appId = intent.getStringExtra("appid");
            // ステータスバーの有効・無効
            fullscreen = intent.getStringExtra("fullscreen");
            // スクリーンの向き
            orientation = intent.getStringExtra("orientation");
            // Fullscreen defaults to "true"; outside game-center mode, onCreate later replaces it
            // from the account settings.
            if (fullscreen == null) {
                fullscreen = "true";
            }
            // スクリーンの固定サイズ
            fixedSize = intent.getStringExtra("fixedsize");
            aspect = intent.getStringExtra("aspect");
            String playType = intent.getStringExtra("playtype");

            // リージョン
            String region = intent.getStringExtra("region");
            if (region != null) {
                RegionConfig.getInstance().setRegion(region);
            }
            /* avater view 機能のON/OFFフラグ */
            avatarEnabled = intent.getBooleanExtra("avatar", true);

            // シングルフィニッシュ
            singleFinish = intent.getBooleanExtra("singlefinish", false);

            // ggee URLスキーマ
            ggeeUrl = intent.getStringExtra("url_ggee");
            ggeePackage = intent.getStringExtra("package_ggee");

            /* Cookie設定URL */
            cookieUrl = intent.getStringExtra("cookie_url");

            /* アプリ引数の取得 */
            if (intent.hasExtra("arguments") == true) {
                runtimeArgs = intent.getStringArrayExtra("arguments");
            } else {
                runtimeArgs = new String[0];
            }

            // The cookie URL falls back to the API URL.
            if (cookieUrl == null) {
                cookieUrl = RuntimeConstants.apiUrl;
            }
            AppRegistry.getDatabaseName(this);

            // The registry check is skipped when the play type is "manager".
            if (appId != null && (playType == null || !playType.equals("manager"))) {
                /* App Idが設定されている場合はアプリの登録状態をチェックする */
                if (!AppRegistry.isAppRegistered(this, appId)) {
                    // An unregistered app in a non-launcher package starts the ticket loader for
                    // result 65540 and sets exiting, so onPause skips the native pause and
                    // onDestroy kills the process. It then returns 1.
                    if (RuntimeUtils.isNotLauncherPackage(this)) {
                        try {
                            Intent newIntent = new Intent(Intent.ACTION_MAIN);
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            newIntent.setClassName(getApplicationContext().getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");

                            startActivityForResult(newIntent, 65540);
                            exiting = true;
                            releaseResources();

                        } catch (Exception e) {
                            String sLog = "AM mode app id error e:" + e.toString();
                        }

                        return 1;
                    } else {
                        // 引数再取得
                        runtimeArgs = new String[3];
                        // In the launcher package, an unregistered app instead runs through
                        // game-center mode with arguments [appId, "ticket", market part], and
                        // clearing appId below triggers that branch. Example: an mkt extra of "x"
                        // gives [appId, "ticket", "mkt=x"]; without it, [appId, "ticket", ""].
                        runtimeArgs[0] = appId;
                        runtimeArgs[1] = "ticket";
                        runtimeArgs[2] = null;
                        try {
                            if (intent.hasExtra("mkt")) {
                                String mkt = intent.getStringExtra("mkt");
                                runtimeArgs[2] = "mkt=" + mkt;
                            }
                        } catch (Exception e) {
                        }
                        if (runtimeArgs[2] == null) {
                            runtimeArgs[2] = "";
                        }
                        appId = null;
                    }
                }
                if (appId != null) {
                    AppInfo appInfo = AppRegistry.getAppInfo(this, appId);
                    if (appInfo != null) {
                        orientation = appInfo.orientation;
                        fixedSize = appInfo.fixedsize;
                        aspect = appInfo.aspect;
                        appTitle = appInfo.title;
                    }
                }
            }
        } catch (Exception e) {
        }
        // rootDirectory設定
        try {
            if (rootDirectory == null) {
                rootDirectory = getRuntimeAppsDir();
            }
            if (orientation == null) {
                orientation = "";
            }
            // Game-center defaults: the internal runtime directory, a fixed 480x800 surface with
            // width_fixed aspect, portrait only, and not fullscreen.
            if (appId == null) {
                // ゲームセンター初期用パラメータ設定
                gameCenterMode = true;
                rootDirectory = rootPath;
                appId = "com.galsanix.gamecenter";
                fullscreen = "false";
                // ゲームセンターでは縦のみ対応
                orientation = defaultOrientation;
                fixedSize = "480x800";
                aspect = "width_fixed";
                appTitle = this.getString(R.string.application_name);

                AppRegistry.initDatabase(this);

                // A VIEW intent can pass an app id in its query. Runtime arguments become [id], or
                // [id, "paid_ok"] when a non-http URI also carries stat=ok. Example: the query
                // "id=123&stat=ok" on a non-http scheme gives ["123", "paid_ok"], and the same
                // query over http gives ["123"].
                String action = getIntent().getAction();
                if (Intent.ACTION_VIEW.equals(action)) {
                    Uri uri = getIntent().getData();
                    String uriLog = "b intent uri:" + uri.toString();
                    String query = null;
                    String cancel = null;
                    if (uri.getScheme().equals("http")) {
                        // normal url
                        query = uri.getQuery();
                    } else {
                        // vividruntime url
                        String[] split = uri.getEncodedSchemeSpecificPart().split("\\?");
                        if (split.length > 0) {
                            String s = "type:" + split[0];
                        }
                        query = uri.getQuery();
                        // Pairs are split on & and =, and only items with exactly two parts count,
                        // so "flag" or "a=b=c" are ignored.
                        split = query.split("&");
                        for (int i = 0; i < split.length; i++) {
                            String splitItem[] = split[i].split("=");
                            if (splitItem.length == 2) {
                                if (splitItem[0].equals("stat")) {
                                    if (splitItem[1].equals("ok")) {
                                        cancel = "paid_ok";
                                    }
                                }
                            }
                        }
                    }
                    if (query != null) {
                        // parse parameter
                        String args[] = query.split("&");
                        for (int i = 0; i < args.length; i++) {
                            String splitItem[] = args[i].split("=");
                            if (splitItem.length == 2) {
                                if (splitItem[0].equals("id")) {
                                    if (cancel != null) {
                                        runtimeArgs = new String[2];
                                        runtimeArgs[0] = new String(splitItem[1]);
                                        runtimeArgs[1] = new String(cancel);
                                    } else {
                                        runtimeArgs = new String[1];
                                        runtimeArgs[0] = new String(splitItem[1]);
                                    }
                                    // Only the first id pair is used.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /* サイズ計算 */
    final void checkStatusBarSize() {
        // Measures the status bar as the display height minus the height of the full-size dummy
        // view set in onCreate, e.g. 800 - 762 = 38. A dummy that is not yet laid out (height 0),
        // or a negative difference, gives 0. dummyView is then cleared so onWindowFocusChanged
        // runs this only once. The runtime thread then starts, except that a zero height in
        // game-center mode on SDK 10 or lower posts StatusBarSizeRunnable after 100 ms instead.
        statusBarHeight =
                ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() -
                        dummyView.getHeight();
        String strLog = "mStatusBarSize:" + statusBarHeight;
        if (dummyView.getHeight() == 0) {
            statusBarHeight = 0;
        }

        dummyView = null;
        if (statusBarHeight < 0) {
            statusBarHeight = 0;
        }
        if (statusBarHeight == 0
                && gameCenterMode == true
                && Build.VERSION.SDK_INT <= 10) {
            handler.postDelayed(new StatusBarSizeRunnable(this), 100);
        } else {
            startRuntimeThread();
        }
    }

    /*
     * 画面方向の設定
     */
    final boolean applyOrientation() {
        // Requests the orientation named by the header: "portrait" asks for portrait, and any
        // other value, including the empty default, asks for landscape. Returns true when the
        // current configuration differs and a rotation was requested; onConfigurationChanged then
        // builds the views once the new orientation equals orientationValue. When the device
        // already matches, it locks the current orientation and returns false. Exceptions also
        // give false.
        try {
            Configuration con = getResources().getConfiguration();
            String strLog = "orientation:" + con.orientation;
            strLog = "mOrientation:" + orientation;
            // Set before any request, so that the configuration change caused by the request is
            // recognized.
            orientationChecked = true;
            if (orientation.equals("portrait")) {
                if (con.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    orientationValue = Configuration.ORIENTATION_PORTRAIT;
                    Launcher.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            } else {
                if (con.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    orientationValue = Configuration.ORIENTATION_LANDSCAPE;
                    Launcher.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return true;
                }
            }
            // Reached only when the current orientation already matches the request; locking it
            // stops later rotations from changing the layout.
            if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientationValue = Configuration.ORIENTATION_PORTRAIT;
                Launcher.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                orientationValue = Configuration.ORIENTATION_LANDSCAPE;
                Launcher.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /*
     * for JNI API
     */
    /* gameSurfaceへのアクセサ */
    public final View getGameSurface() {
        return gameSurface;
    }

    // ネイティブアプリのキー入力イベントの有効化・無効化
    public final void setKeyInputEnabled(final int state) {
        // Only 1 enables input; 0 or any other value, e.g. 2, disables it.
        keyInputEnabled = state == 1;
    }

    // 指定IDのアプリ起動
    public final void launchRuntime(final String appId) {
        String strLog = "launchRuntime appid:" + appId;
        // The app id goes to the handler as message 2, and the calling thread then sleeps 100 ms;
        // an interrupt ends the sleep early and is ignored.
        Message msg = handler.obtainMessage(2, appId);
        handler.sendMessage(msg);
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    // センサ値の更新
    public final void dispatchSensorData(final String type, final float[] value) {
        // Sensor values reach the resource-check view only in resource-check mode and are dropped
        // otherwise.
        if (sensorListener != null) {
            sensorListener.updateStatus(type, value);
        }
    }

    // フォーカスチェンジ
    protected final void handleFocusChange(final boolean hasWindowFocus) {
        // Skipped while finishing; relies on extensionManager having been created by
        // initRuntimeView.
        if (!isFinishing()) {
            extensionManager.focusChange(hasWindowFocus);
        }
    }

    /* RuntimeViewへのアクセサ */
    public final View getRuntimeView() {
        return runtimeView;
    }

    /**
     * Creates the limit timer on the first call only; later calls do nothing while updateTask is
     * set, and releaseResources stops the timer without clearing the field.
     */
    public final void startUpdate(int mTime) {
        if (updateTask == null) {
            updateTask = new LimitTimer(this, handler, mTime);
            updateTask.setListener(new TrialFinishListener(this));
            updateTask.postAndRestart();
        }
    }

    // マーケット起動
    public final void launchMarket(final String appId) {
        String strLog = "launchMarket appid:" + appId;
        // Same pattern as launchRuntime, using message 3.
        Message msg = handler.obtainMessage(3, appId);
        handler.sendMessage(msg);
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    // フォーカスチェンジイベントのハンドリング
    protected final void handleWindowFocus(final boolean hasFocus) {
        // When focus returns while touchOverlay is visible, a ToastRunnable is posted to run after
        // 1 ms; both views exist only in the normal layout, so fixed-size apps skip this.
        if (!isFinishing()) {
            extensionManager.focusChanged(hasFocus);

            try {
                if (hasFocus == true) {
                    if (blankView != null && touchOverlay != null) {
                        String strLog = "bg:" + touchOverlay.getVisibility();
                        if (touchOverlay.getVisibility() != View.GONE) {
                            final ToastRunnable toast = new ToastRunnable(this);
                            handler.postDelayed(toast, 1);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /* touchOverlayへのアクセサ */
    public final View getTouchOverlay() {
        return touchOverlay;
    }

    /* blankViewの背景色を設定する */
    public final void setBackgroundColor(final int color) {
        try {
            // blankView is null in the fixed-size layout and before the views are built; the catch
            // then turns the call into a no-op.
            blankView.setBackgroundColor(color);
        } catch (Exception ex) {
        }
    }

    /* アプリの振動有効化・無効化 */
    public final void setVibration(final boolean enable) {
        if (enable) {
            // Integer.MAX_VALUE milliseconds is about 24.8 days, so the vibration runs until
            // setVibration(false) cancels it.
            vibrator.vibrate(Integer.MAX_VALUE);
        } else {
            vibrator.cancel();
        }
    }

    /* Handlerへのアクセサ */
    public final Handler getHandler() {
        return this.handler;
    }

    final void setUpdateFlag(boolean doUpdate) {
        // The flag is written on the calling thread, and ViewUpdateRunnable is posted to the UI
        // thread; onPause also reads the flag to decide whether to wait 500 ms, and onResume
        // passes it to the stereo view.
        restartPending = doUpdate;

        handler.post(new ViewUpdateRunnable(this));
    }

    /*
     * キーイベント処理
     */
    @Override
    public synchronized boolean dispatchKeyEvent(KeyEvent event) {

        // Synchronized on the activity. While native key input is on, each event is first copied
        // to the native runtime (down and up only, and not while the finish dialog is shown) and
        // to eventDispatcher. The key code then decides what the platform sees and what is
        // returned; Back, camera and, outside game-center mode, menu are always reported as
        // consumed.
        int keyCode = event.getKeyCode();
        boolean returnValue = false;
        int flag = event.getAction();

        if (keyInputEnabled) {
            switch (flag) {
                case KeyEvent.ACTION_DOWN:
                    if (finishDialogShown != true) {
                        Runtime.keyDown(keyCode, event.getUnicodeChar(), event.getRepeatCount());
                    }
                    break;
                case KeyEvent.ACTION_UP:
                    if (finishDialogShown != true) {
                        Runtime.keyUp(keyCode, event.getUnicodeChar(), event.getRepeatCount());
                    }
                    break;
                default:
                    break;
            }
            // eventDispatcher receives every event, even while the finish dialog is shown.
            eventDispatcher.dispatchKey(event);
        }

        switch (keyCode) {
            // Volume keys are flagged for MyDevice and still reach the platform, so the system
            // volume changes as usual.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                MyDevice.setVolumeButtonPushed(true);
                returnValue = super.dispatchKeyEvent(event);
                break;
            case KeyEvent.KEYCODE_BACK: // 終了プロンプト
                boolean isSourceGamepad = false;
                // Input sources exist only from API 9, so on older devices Back is never treated
                // as a gamepad key.
                if (9 <= Build.VERSION.SDK_INT) {
                    try {
                        if ((event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
                            isSourceGamepad = true;
                        }
                    } catch (Exception e) {
                    }
                }
                // The exit prompt opens on a long-press down without Alt when no prompt is already
                // shown, or in single-finish mode on any Back down, even a repeat or one while a
                // dialog is open. A Back from a gamepad is consumed without showing a dialog.
                if ((event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.isLongPress() == true &&
                        finishDialogShown == false &&
                        event.isAltPressed() == false) ||
                        (singleFinish == true && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isSourceGamepad) {
                    } else {
                        // Finish Dialog
                        showFinishDialog();
                    }
                    returnValue = true;
                    break;
                } else {
                    // Other Back events still go to the platform, but the result is always
                    // reported as consumed.
                    returnValue = super.dispatchKeyEvent(event);
                    returnValue = true;
                }
                break;

            // Camera is swallowed without reaching the platform.
            case KeyEvent.KEYCODE_CAMERA:
                returnValue = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                // ゲームセンターモード時はoptionsMenuを表示させる
                if (gameCenterMode == true) {
                    returnValue = super.dispatchKeyEvent(event);
                } else {
                    // Outside game-center mode, Menu still reaches the platform but is reported as
                    // consumed whatever the platform returns.
                    super.dispatchKeyEvent(event);
                    returnValue = true;
                }
                break;
            case KeyEvent.KEYCODE_HOME:
                returnValue = super.dispatchKeyEvent(event);
                break;
            default:
                returnValue = super.dispatchKeyEvent(event);
                break;
        }
        return returnValue;
    }

    /* タッチリスナーへのアクセサ */
    public final NoOpTouchListener getTouchListener() {
        return touchListener;
    }

    /* blankViewの表示切り替え */
    public final void setAdVisible(final boolean visible) {
        try {
            // Acts only when the state changes, so repeated calls with the same value do nothing;
            // if blankView is null, the exception also skips updating adVisible.
            if (!adVisible && visible) {
                // 非表示から表示に変わった時
                blankView.setVisibility(View.VISIBLE);
            }
            if (adVisible && !visible) {
                // 表示から非表示に変わった時
                blankView.setVisibility(View.GONE);
            }
            adVisible = visible;
        } catch (Exception e) {
        }
    }

    // アプリケーションフォルダへのパス
    public final String getRuntimeDir() {
        // runtimeDir is set in onCreate only after the environment checks pass, so it is null
        // before then or when one of them failed.
        return runtimeDir;
    }

    // ゲームセンターモード
    public final Boolean isGameCenterMode() {
        return gameCenterMode;
    }

    // 現在のアプリID
    public final String getAppId() {
        return appId;
    }

    // アプリ強制終了
    public final void requestFinishAll() {
        // exiting is set before ExitRunnable is posted, so onPause and onResume stop calling the
        // native pause and resume, and onDestroy kills the process instead of calling quitRuntime.
        exiting = true;
        handler.post(new ExitRunnable(this));
    }

    // ロケール取得
    public final String getLocale() {
        return getResources().getConfiguration().locale.toString();
    }

    // アプリ一時停止
    public final void requestSuspend() {
        // Message 6, with the same 100 ms wait as launchRuntime.
        Message msg = handler.obtainMessage(6, null);
        handler.sendMessage(msg);
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    // アプリ起動の通知
    public final void postViewReady() {
        // Does nothing before createRuntimeView has run; otherwise HideViewRunnable is posted to
        // the UI thread.
        if (overlayView == null) {
            return;
        }

        handler.post(new HideViewRunnable(this));
    }

    /**
     * Both return false until onCreate has created the session manager, and again after onDestroy
     * clears it.
     */
    public final boolean isTicketValid() {
        return accountHelper != null ? accountHelper.isLocationEnabled() : false;
    }

    public final boolean isPaidUser() {
        return accountHelper != null ? accountHelper.isRecordEnabled() : false;
    }

    /**
     * Handles two request codes itself and passes everything else to the extension manager. For
     * 65539, result 131075 opens the market for the returned app id, and 131078 stores the result
     * intent in pendingIntent and launches that app; both return early. For 65540, the
     * ticket-loader request from readIntentExtras, result 131077 restarts with the original launch
     * intent and any other result just shuts down; both kill the process, so the extension manager
     * never sees them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String strLog = "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data;
        switch (requestCode) {
            case 65539:
                if (resultCode == 131075) {
                    String appId = data.getStringExtra("appid");
                    launchMarket(appId);
                    return;
                } else if (resultCode == 131078) {
                    pendingIntent = data;
                    String appId = data.getStringExtra("appid");
                    launchRuntime(appId);
                    return;
                }
                break;
            case 65540:
                if (resultCode == 131077) {
                    // AM起動成功
                    Intent receive_in = getIntent();
                    // 終了処理
                    releaseResources();
                    try {
                        startActivity(receive_in);
                    } catch (Exception e) {
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    releaseResources();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
        }
        if (extensionManager != null) {
            extensionManager.extActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Finishes the deferred startup: once applyOrientation has set orientationChecked and the new
     * configuration reports the orientation it asked for, the views are built here. Other
     * configuration changes, including those after initRuntimeView has cleared orientationChecked,
     * only reach the extension manager. A failure while building is logged and shuts down through
     * releaseResources.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String strLog = "onConfigurationChanged:" + newConfig;
        if (extensionManager != null) {
            extensionManager.configurationChanged();
        }
        if (orientationChecked == true) {
            /* 画面回転完了チェック 回転完了していたら画面を生成 */
            strLog = "orientation       :" + newConfig.orientation;
            strLog = "mOrientationVaules:" + orientationValue;

            if (orientationValue == newConfig.orientation) {
                try {
                    // 画面表示
                    initRuntimeView();
                    orientationRecreated = true;
                } catch (Exception e) {
                    DebugLog.error("onConfiguration changed error");
                    releaseResources();
                }
            }
        }
    }

    /**
     * Runs the startup checks in a fixed order and returns early, with a dialog or a handler
     * message, at the first one that fails: resume after quit, relaunch from history, device id,
     * launch extras and ticket, clock, external storage. Only when all pass does it set up
     * tracking, the session manager, window flags, and the dummy view whose measurement in
     * onWindowFocusChanged continues startup.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // quitting is static, so true here means an earlier instance in this process already quit
        // the runtime; this instance only forwards its app id to the handler as message 2 and
        // skips all setup.
        if (quitting) {
            //ジャケットからの復帰時
            String setAppId = getIntent().getStringExtra("appid");
            Message msg = handler.obtainMessage(2, setAppId);
            handler.sendMessage(msg);
            return;
        } else {
            quitting = false;
        }

        paused = false;

        try {
            if (RuntimeUtils.isNotLauncherPackage(this)) {
                Intent intent = getIntent();
                // In a non-launcher package, a launch from the recent-apps history sends message 7
                // to the handler and skips setup.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
                    Message msg = handler.obtainMessage(7, null);
                    handler.sendMessage(msg);
                    return;
                }
            }
        } catch (Exception e) {
        }

        // ステレオ制御クラス
        pauseController = new StereoHelper(this);
        restartPending = false;

        eventDispatcher = new KeyHost(this);

        // 各種インテントの登録
        IntentFilter filter = new IntentFilter("android.intent.action.vividruntime.finish");
        filter.addAction("android.intent.action.vividruntime.installed");
        filter.addAction("android.intent.action.vividruntime.uninstalled");
        filter.addAction("android.intent.action.vividruntime.installerror");
        /* Headset receiver　add */
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        /* システム時刻設定のキャッチ */
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registered here and unregistered in onDestroy inside a catch, because the early returns
        // above leave it unregistered.
        registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        String deviceId = RuntimeUtils.getDeviceId(getApplicationContext());
        // When the device id comes back empty, the launch stops behind a non-cancelable dialog
        // whose button goes to AppExitListener.
        if (deviceId.equals("")) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            RuntimeUtils.attachBackKeyListener(builder);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.wifi_check_error));
            builder.setPositiveButton(getString(R.string.wifi_check_error_close), new AppExitListener(this));
            builder.show();
            return;
        }
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Runtime receives this activity before readIntentExtras, which can already end the
        // launch.
        Runtime.set(this);

        RuntimeUtils.initQueryParams(this);

        RuntimeUtils.clearWebCacheIfUpdated(this, "nvme0oda4tyu3gjs");

        // A nonzero result means the ticket loader was started and this instance is already being
        // released.
        if (readIntentExtras() != 0) {
            // AMチケットが無かった場合の再起動
            return;
        }
        /* クッキー自動移行パッチ */
        if (!RuntimeUtils.isNotLauncherPackage(this)
                && !RegionConfig.getInstance().getOldMarket(0).equals(RegionConfig.getInstance().getMarket(0))) {
            // Runs only in the launcher package when the stored old market differs from the
            // current one: the old API address is built from the old market entry, and if the
            // current API URL has no session cookie, the key is copied from the old address.
            String deviceAddr = RegionConfig.getInstance().getOldMarket(2) + "app/1.0.0/api/";
            DebugLog.debug("oldaddr :" + deviceAddr);
            DebugLog.debug("newaddr :" + RuntimeConstants.apiUrl);
            CookieUtils.initCookieSync(this);
            String session = CookieUtils.getSessionKey(this, RuntimeConstants.apiUrl, true, false);
            if (session.length() == 0) {
                DebugLog.debug("### Copy cookie");
                CookieUtils.copyKey(RuntimeConstants.apiUrl, deviceAddr);
            }
        }


        // システム時間チェック
        if (!checkStartDate()) {
            return;
        }

        // SDカードが使えない場合は起動を止める
        boolean isLaunch = true;
        // Storage must be mounted; MEDIA_SHARED gets its own busy message, and every other state
        // gets the no-card message.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            isLaunch = false;
            String msg = null;
            if (state.equals(Environment.MEDIA_SHARED)) {
                msg = getString(R.string.Main_sdcard_busy_dlg_msg);
            } else {
                msg = getString(R.string.Main_no_sdcard_dlg_msg);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
            RuntimeUtils.attachBackKeyListener(builder);
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.MainFinish_OKButton), new AppCloseListener(Launcher.this));
            final AlertDialog alert = builder.create();
            alert.setCancelable(false);
            alert.show();
        }
        if (isLaunch == false) {
            // SDカードが使えない状態
            return;
        }

        if (!gameCenterMode) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        EventLogger.startTracking(this, appId);

        /* ユーザ情報ハンドラの初期化 */
        accountHelper = new SessionManager(this, rootDirectory, handler);
        // Initialized with the app id before its status bar setting is read below.
        accountHelper.init(appId);

        if (!gameCenterMode) {
            /* ステータスバーの設定 */
            if (accountHelper.isStatusbarEnabled()) {
                // Outside game-center mode, the account setting replaces the launch extra: an
                // enabled status bar means not fullscreen.
                fullscreen = "false";
            } else {
                fullscreen = "true";
            }
        }
        try {
            /* ステータスバーの設定 */
            String strDebug = "setWindowScreen:" + fullscreen;
            // Only the non-fullscreen case is applied here; for every other value, onResume adds
            // the fullscreen flags on each resume.
            if (fullscreen.equals("false")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
        // Must come before the setContentView call below, because the platform rejects window
        // features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // アプリフォルダにnomediaを生成
        final File root = new File(Launcher.getRuntimeAppsDir() + "/.nomedia");
        // A .nomedia file keeps media scanners from indexing the apps directory; creation errors
        // are ignored.
        if (!root.isFile()) {
            try {
                root.createNewFile();
            } catch (Exception e) {
            }
        }

        // The same internal path used as the game-center root in readIntentExtras.
        runtimeDir = "/data/data/" + getPackageName() + "/runtime/";

        // The dummy view fills the window, so its laid-out height is the usable height that
        // checkStatusBarSize compares with the display height.
        dummyView = new View(this);
        ViewGroup.LayoutParams dummyParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setContentView(dummyView, dummyParams);

        // オファーウォールの準備
        SponsorPayAdSource.preload2(this);
    }

    /**
     * Item ids 0 and 1 are the ones onOptionsItemSelected switches on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.MainFinish_OKButton)
                .setIcon(R.drawable.menu_finish);
        menu.add(0, 1, 0, R.string.Main_about_licenses)
                .setIcon(R.drawable.menu_info_details);
        return true;
    }

    /**
     * Releases what onCreate set up, then ends either the process or the native runtime.
     * releaseResources runs here only when the activity is not finishing, so an activity the
     * system destroys still gets its layers stopped. With exiting set the process is killed at
     * once; otherwise quitRuntime quits the native side and schedules its timers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (jacket != null) {
            jacket = null;
        }
        if (avatarView != null) {
            // finalize is called directly before the reference is dropped.
            avatarView.finalize();
            avatarView = null;
        }
        if (extensionManager != null) {
            extensionManager.stop();
        }
        if (accountHelper != null) {
            accountHelper = null;
        }

        // Uses the same condition as the bind in initRuntimeView; when nothing was bound, the
        // exception thrown is ignored.
        try {
            /* サービスをUnbindする 接続されていないので例外は無視 */
            if (!gameCenterMode) {
                if (RuntimeConstants.debugEnabled == true) {
                    Launcher.this.unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
        }
        EventLogger.stopTracking();
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
        }
        if (!isFinishing()) {
            releaseResources();
        }

        // Set before the final branch, since killProcess does not return.
        destroyed = true;

        // プロセス強制終了の場合と通常終了の場合で分ける
        if (exiting == true) {
            // プロセスを終了する
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            // ランタイム終了処理
            quitRuntime();
        }
    }

    /**
     * Decides whether a new launch request replaces the running app at once (change_flag 0) or
     * asks first (1). A VIEW intent restarts at once only when the game center is running. For
     * other intents, one without appid targets the game center and asks; an unregistered app
     * restarts at once only from the game center; a registered app always asks; and a request for
     * the app already running is ignored. Any exception, such as a null current app id, drops the
     * intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {

        int change_flag = 0;
        String apk_id;
        String strLog = "onNewIntent : " + intent.toString();
        strLog = "mAppID : " + appId;
        try {
            String action = intent.getAction();
            strLog = "action:" + action;
            if (Intent.ACTION_VIEW.equals(action)) {
                apk_id = "com.galsanix.gamecenter";
                if (appId.equals(apk_id)) {
                    change_flag = 0;
                } else {
                    change_flag = 1;
                }
            } else {
                apk_id = intent.getStringExtra("appid");
                if (apk_id == null) {
                    apk_id = "com.galsanix.gamecenter";
                    change_flag = 1;
                } else {
                    strLog = "appid:" + apk_id;
                    strLog = "mAppID:" + appId;
                    if (!AppRegistry.isAppRegistered(this, apk_id)) {
                        if (appId.equals("com.galsanix.gamecenter")) {
                            change_flag = 0;
                        } else {
                            change_flag = 1;
                        }
                    } else {
                        change_flag = 1;
                    }
                }
                if (apk_id.equals(appId)) {
                    return;
                }
            }
        } catch (Exception e) {
            String s = "error:" + e.toString();
            return;
        }

        // インテントの送信先クラス指定の変更
        if (!RuntimeUtils.isNotLauncherPackage(this)) {
            // In the launcher package, the intent is redirected to IntentReceiverActivity before
            // it is reused.
            intent.setClassName(getPackageName(), IntentReceiverActivity.class.getName());
        }
        // Direct restart: release resources, start the intent, then kill this process.
        if (change_flag == 0) {
            // 受け取ったインテントで再起動
            // 終了処理
            releaseResources();
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            String title;
            try {
                // The prompt names the requested app by its registry title, and falls back to the
                // application name when no app id is given or the lookup throws; if the registry
                // has no entry, the raw app id is shown.
                title = intent.getStringExtra("appid");
                if (title == null) {
                    title = this.getString(R.string.application_name);
                } else {
                    AppInfo appAInfo = AppRegistry.getAppInfo(this, title);
                    if (appAInfo != null) {
                        title = appAInfo.title;
                    }
                }
            } catch (Exception e) {
                title = this.getString(R.string.application_name);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            RuntimeUtils.attachBackKeyListener(builder);
            builder.setTitle(appTitle);
            String message = Launcher.this.getString(R.string.MainResume_Popup, title);
            builder.setMessage(message);
            // Yes hands the intent to LaunchIntentListener; No goes to
            // LauncherDialogClickListener.
            builder.setPositiveButton(this.getString(R.string.Main_Yes), new LaunchIntentListener(this, intent));
            builder.setNegativeButton(this.getString(R.string.Main_No), new LauncherDialogClickListener(this));

            builder.setCancelable(false);
            currentDialog = builder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                showFinishDialog();
                break;
            case 1:
                LicenseDialog licenseDialog = new LicenseDialog(this);
                licenseDialog.show();
                break;
        }
        // Returns false after handling either item.
        return false;
    }

    /**
     * Only the paused flag is set until the views exist (contentView set); after that, native
     * pause is skipped while exiting. Dismissing the current dialog also clears finishDialogShown,
     * so key forwarding works again after resume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        if (contentView != null) {
            if (!exiting) {
                Runtime.pause();
            }
            if (extensionManager != null) {
                extensionManager.pause();
            }
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
                finishDialogShown = false;
                // With restartPending set, the UI thread sleeps 500 ms after dismissing a dialog.
                if (restartPending) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                }
            }
            // Stereo view is turned off on every pause; onResume restores it from restartPending.
            pauseController.setStereoView(false);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            com.flurry.android.FlurryAgent.onEndSession(this);
        } catch (Exception e) {
        }
    }

    /**
     * Reapplies the fullscreen flags, briefly hides and shows the surface for landscape launches
     * outside game-center mode, then resumes the extensions and, once the views exist and the app
     * is not exiting, the native runtime.
     */
    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
        if (!fullscreen.equals("false")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
            String strLog = "mOrientationVaules=" + orientationValue;
            if (gameCenterMode == false && orientationValue == Configuration.ORIENTATION_LANDSCAPE) {
                try {
                    if (gameSurface != null) {
                        // On API 9 and later, the surface is hidden, the UI thread waits 200 ms,
                        // and then the surface is shown again and focused.
                        gameSurface.setVisibility(View.INVISIBLE);
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                        gameSurface.setVisibility(View.VISIBLE);
                        gameSurface.requestFocus();
                    }
                } catch (Exception e) {
                }
            }
        }
        if (gameSurface != null) {
            gameSurface.requestFocus();
        }
        if (extensionManager != null) {
            extensionManager.resume();
        }
        if (contentView != null) {
            if (!exiting) {
                Runtime.resume();
            }
            pauseController.setStereoView(restartPending);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A failure of this call is ignored, so it never stops the activity from starting.
        try {
            com.flurry.android.FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only while dummyView is still set, which is once per onCreate, since checkStatusBarSize
     * clears it. On devices whose model name starts with a specific prefix, the measurement is
     * delayed 100 ms through a daemon timer task; elsewhere it runs at once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (extensionManager != null) {
            handleFocusChange(hasFocus);
        }
        if (dummyView != null) {
            String strDebug = "hasFocus:" + hasFocus + " mDummy h:" + dummyView.getHeight();
            if (Build.MODEL.startsWith("Kindle")) {
                Timer timer = new Timer(true);
                // 実行させる一回動作のタスク
                timer.schedule(new LauncherTimerTask(this), 100);
            } else {
                checkStatusBarSize();
            }
        }
    }

    // ステレオ表示の仕組みがなければ0、あれば1を返す
    final int getPaymentState() {
        // Returns 0 when the stereo helper reports no stereo method and 1 otherwise;
        // pauseController exists only after onCreate's full setup.
        if (pauseController.getStereoMethod() == null) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the stereo helper's 3D depth value unchanged.
     */
    final float getBrightness() {
        return pauseController.get3dDepth();
    }
}
