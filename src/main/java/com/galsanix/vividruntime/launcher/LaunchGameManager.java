/*
 * Sets up a game runtime inside an Activity and drives its startup as a chain of steps. init
 * prepares the storage folder, cookies and preferences, binds the runtime and registers the
 * broadcast receiver, then checks the clock, the SD card and the install, and starts the game.
 * Each later step (status bar measurement, orientation request, view building, advancing) posts a
 * message with the next messageCounter value to the shared handler, so the order of steps is
 * carried by that counter. makeGameView and loadView build the nested views and store them by
 * number in DisplayRegistry, where the menu and loading checks look them up again. Intent and menu
 * handling hand control to IntentReceiverActivity and then end the current process.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.install.AppInstaller;
import com.galsanix.vividruntime.install.AppRecords;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.adview.mobclix.AdSense;
import com.norratro.adview.mobclix.AdTouchListener;
import com.norratro.config.AddressConfig;
import com.norratro.config.AppConfig;
import com.norratro.config.ServerConfig;
import com.norratro.utils.common.CacheCleaner;
import com.norratro.utils.common.DialogHelper;
import com.norratro.utils.common.Logger;
import com.norratro.utils.data.CookieUtil;
import com.norratro.utils.data.PrefsHelper;
import com.norratro.utils.data.StatsTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class LaunchGameManager {
	Context			context;
	Activity		activity;

	protected BroadcastReceiver			intentReceiver;

	protected LaunchConfig				listener		= null;

	/** ステータスバーのサイズ */
	int mStatusBarSize = 0;

	/** 現在のオリエンテーション情報 */
	int orientation = 2;

	/**
	 * オリエンテーションの中間状態判定
	 * 画面回転がかかってActivity側からViewを動かすまで、すぐにはgetHeigjtやgetWidthが確定しないので
	 * 中間状態を用意する
	 */
	boolean orientationPending = false;

	/** Handlerメッセージ番号 */
	protected int messageCounter = 0;

	/** ハンドラーの用意. GameCanvasViewが生まれるまで待つときとかによく使う */
	protected final Handler handler = new GameHandler(this);


	protected final Activity getActivity(){
		return activity;
	}

	protected final Context getContext() {
		return context;
	}

	public final int getOrientation(){
		return orientation;
	}

	// ライフスパン：ゲーム全体

	public LaunchGameManager(Activity act, Context con, LaunchConfig li) {
		Logger.info("Constructor");
		activity = act;
		context = con;
		listener = li;
	}

	/** ステータスバーの確認。Kindleでは少し待ってから計測する */
	static void checkStatusBar(LaunchGameManager manager) {
		Logger.info("checkStatusBar");
		if (Build.MODEL.startsWith("Kindle")) {
			new Timer(true).schedule(new StatusBarTimerTask(manager), 100L);
		} else {
			manager.setStatusBarSize();
		}
	}

	/** 設定に合わせて画面の向きを要求する。回転待ちの場合は中間状態にする */
	static void checkOrientation(LaunchGameManager manager) {
		try {
			Logger.info("checkOrientation");
			String mode = RuntimeSettings.get().getOrientationMode();
			Configuration configuration = manager.context.getResources().getConfiguration();
			Logger.info("orientation:" + configuration.orientation);
			Logger.info("mOrientation:" + mode);
			if (mode.equals("portrait")) {
				Logger.info("setRequestedOrientation SCREEN_ORIENTATION_PORTRAIT");
				manager.orientation = 1;
				manager.activity.setRequestedOrientation(1);
				// If the device is not yet in the requested orientation, the step stops here
				// without posting; onConfigurationChanged posts the next message once the rotation
				// arrives.
				if (configuration.orientation != 1) {
					manager.orientationPending = true;
					return;
				}
			} else {
				Logger.info("setRequestedOrientation SCREEN_ORIENTATION_LANDSCAPE");
				manager.orientation = 2;
				manager.activity.setRequestedOrientation(0);
				if (configuration.orientation != 2) {
					manager.orientationPending = true;
					return;
				}
			}
		} catch (Exception e) {
			Logger.error("orientation error");
		}
		// Reached when the orientation already matches or when reading the settings failed, so
		// startup still moves on in both cases.
		manager.handler.sendMessage(manager.handler.obtainMessage(manager.messageCounter++, null));
	}

	/** ゲーム画面を組み立て、レイヤを重ねてlistenerに渡す */
	static void loadView(LaunchGameManager manager) {
		Logger.info("loadView");
		View view = manager.makeGameView();
		GameContainerLayout container = new GameContainerLayout(manager.context, view, manager.handler);
		DisplayRegistry.get().register(7, container);
		RelativeLayout layout;
		// In jacket mode the Jacket layout wraps the container and is registered under 8, which
		// selectOptionMenu item 2 later reads and casts to Jacket.
		if (AppConfig.get().isJacketMode()) {
			Logger.info("Jacket Mode");
			layout = new Jacket(manager.context, manager.handler, container, RuntimeSettings.get().getAppId(), RuntimeSettings.get().getOrientationMode(), RuntimeSettings.get().getJacketParam());
			DisplayRegistry.get().register(8, layout);
		} else {
			layout = container;
		}
		// The ad layout always wraps whichever layout came before, so the chain is game view,
		// container, optional Jacket, ads.
		RelativeLayout adLayout = new AdSense(manager.context, manager.handler, layout);
		DisplayRegistry.get().register(10, adLayout);
		View gameView = DisplayRegistry.get().get(2);
		TouchTarget touchTarget = DisplayRegistry.get().getTouchTarget();
		gameView.setOnTouchListener(new AdTouchListener(touchTarget, (AdSense) adLayout));
		// The res-check view wraps the ad layout and becomes the outermost layout; it is
		// registered under 12 for menu item 103.
		if (RuntimeSettings.get().isResCheckEnabled()) {
			Logger.info("*** Res Check Mode");
			ResCheckView resCheckView = new ResCheckView(manager.context, adLayout);
			DisplayRegistry.get().register(12, resCheckView);
			adLayout = resCheckView;
		}
		manager.listener.setGameLayout(adLayout);
	}

	public static String getRuntimeAppsDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps";
	}

	/**
	 * Parses a fixed start date and compares it with the device clock; a parse failure leaves flag
	 * false, so the error dialog also appears then. The dialog cannot be cancelled, so only
	 * DateErrorListener closes it.
	 */
	private boolean isDateValid() {
		boolean flag = false;
		try {
			Logger.info("isDateCheck");
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy.MM.dd");
			Date startDate = simpledateformat.parse("2010.11.20");
			Date localDate = new Date();
			Logger.info("startdate:" + startDate + " time:" + startDate.getTime());
			Logger.info("localtime:" + localDate + " time:" + localDate.getTime());
			if(startDate.getTime() < localDate.getTime()) {
				flag = true;
			}

		} catch (Exception exception) {
		}
		if (!flag) {
			Logger.info("isDateCheck Error");
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogHelper.applyStyle(builder);
			builder.setMessage(context.getString(StringResources.expiredMessage));
			builder.setPositiveButton("OK", new DateErrorListener(this));
			AlertDialog alertdialog = builder.create();
			alertdialog.setCancelable(false);
			alertdialog.show();
		}
		return flag;
	}

	/**
	 * Returns true only when the clock check passes, the SD card is mounted and, in manager mode,
	 * the installer accepts the app; any other case returns false, after a blocking dialog for the
	 * clock or SD card.
	 */
	public boolean init(Intent in) {
		Logger.info("init");

		/* ない場合は.nomediaをつくる */
		File nomedia = new File(getRuntimeAppsDirectory() + "/.nomedia");
		// A .nomedia file tells Android media scanners to skip the folder; a failed create (for
		// example, a missing folder) is ignored.
		if (!nomedia.isFile()) {
			try{nomedia.createNewFile();}catch(Exception e){}
		}

		/* 設定の初期化 */
		CookieUtil.init(context);
		PrefsHelper.init(context);
		PrefsHelper.setKey(context, "REPLACE_WITH_KEY");

		/* アプリ登録の初期化 */
		AppRegistry.init(context);

		/* ランタイムとのバインド */
		RuntimeBinder.get().bind(activity, handler);

		/* インテントリシーバーの用意 */
		createIntentReceiver();
		// The receiver is registered before the clock and SD checks, so destroy has a receiver to
		// unregister even when init returns false.
		IntentFilter filter = new IntentFilter("android.intent.action.vividruntime.finish");
		/* インストール関係の接続 */
		filter.addAction("android.intent.action.vividruntime.installed");
		filter.addAction("android.intent.action.vividruntime.uninstalled");
		filter.addAction("android.intent.action.vividruntime.installerror");
		filter.addAction(Intent.ACTION_HEADSET_PLUG);

		// Screenshot actions are added only when screenshots are enabled, so those broadcasts
		// reach the receiver only in that case.
		if (RuntimeSettings.get().isScreenshotEnabled()) {
			filter.addAction("android.intent.action.vividruntime.screenshot");
			filter.addAction("android.intent.action.vividruntime.delete_screenshot");
		}
		context.registerReceiver(intentReceiver, filter);

		Logger.info("copyOldCookie");
		if(!AppConfig.isStandalone(context)) {
			// ServerURLを読みこんでデフォルトでない場合は以前のcookieをコピーする
			if (!ServerConfig.get().getUrl(0).equals(ServerConfig.get().getDefaultUrl(0))) {
				String oldaddr = ServerConfig.get().getUrl(2) + "app/1.0.0/api/";
				Logger.info("oldaddr :" + oldaddr);
				Logger.info("newaddr :" + AddressConfig.current() );
				String newcookie = CookieUtil.loadCookies(context, AddressConfig.current() , true, false);
				if (newcookie.length() == 0) {
					Logger.info("### Copy cookie");
					CookieUtil.copyCookies(AddressConfig.current(), oldaddr);
				}
			}
			CookieUtil.loadCookies(context, AddressConfig.current(), true, true);		
		}
		
		/* 期間内かどうかを調べる */
		if(!isDateValid()) {
			return false;
		}

		{
			/* SDカードの状態を調べる */
			Logger.info("isSDCardStatus");
			boolean flag = true;
			String s = Environment.getExternalStorageState();
			// Any state other than "mounted" counts as unavailable; "shared" gets its own message
			// and every other state gets the missing-card message.
			if (!s.equals("mounted")) {
				flag = false;
				String s1;
				if (s.equals("shared"))
					s1 = context.getString(StringResources.sdSharedMessage);
				else
					s1 = context.getString(StringResources.sdMissingMessage);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				DialogHelper.applyStyle(builder);
				builder.setMessage(s1);
				builder.setPositiveButton(context.getString(StringResources.okLabel), new SdCardDialogListener(this));
				AlertDialog alertdialog = builder.create();
				alertdialog.setCancelable(false);
				alertdialog.show();
			}
			
			/** インストールチェック先 */
			if(flag) {
				boolean installer = true;
				// Outside manager mode the installer step is skipped and installer stays true, so
				// the game starts directly.
				if(RuntimeSettings.get().isManagerMode()) {
					InstallCallback callback = new InstallCallback(this);
					AppInstaller.get();
					installer = AppInstaller.install(context, RuntimeSettings.get().getAppId(), callback);
				}
				if(installer) {
					/* ゲームのstart開始 */
					AppInstaller.get().start(context, RuntimeSettings.get().getGameDirectory(), handler, RuntimeSettings.get().getAppId());
					AppRecords.get().register(RuntimeSettings.get().getGameDirectory(), RuntimeSettings.get().getAppId());
					// A market build is recorded only when the installer is not disabled;
					// makeGameView and handleNewIntent read this flag later.
					RuntimeSettings.get().setMarketBuild(!AppInstaller.get().isDisabled());
					flag = true;
				} else {
					flag = false;
				}
			}
			return flag;
		}
	}

	/** 終了 */
	public void stop() {
		Logger.info("stop");
	}

	/** Activityの終了 */
	public final void destroy() {
		Logger.info("destroy");
		// Exceptions are ignored, for example when the receiver was never registered because init
		// was not called.
		try{context.unregisterReceiver(intentReceiver);}catch(Exception e){}
	}

	/* Activityと連動 */

	/** Activityで新しいIntentが生まれた時 */
	public void handleNewIntent(Intent intent, LaunchCallback callback) {
		boolean flag = true;
		Logger.info("newIntent:" + intent.toString());
		String appId = RuntimeSettings.get().getAppId();
		Logger.info("mAppID : " + appId);
		try {
			Logger.info("action:" + intent.getAction());
			// A VIEW intent in a market build clears flag, so the process ends and the intent is
			// started instead of being handled here.
			if (android.content.Intent.ACTION_VIEW.equals(intent.getAction())) {
				if (RuntimeSettings.get().isMarketBuild())
					flag = false;
			} else {
				String s = intent.getStringExtra("appid");
				if (s == null) {
					s = "com.galsanix.gamecenter";
				} else {
					Logger.info("appid:" + s);
					Logger.info("mAppID:" + appId);
					// An appid that is not installed while the default game-center app is running
					// also takes the exit path.
					if (!AppRegistry.isInstalled(context, s) && appId.equals("com.galsanix.gamecenter"))
						flag = false;
				}
				if (s.equals(appId)) {
					/* 自分自身の指定なのでresumeすべき */
					Logger.info("onNewIntent on resume");
					return;
				}
			}
		} catch (Exception exception1) {
			Logger.info("error:" + exception1.toString());
			return;
		}
		// In non-standalone builds every outgoing intent is redirected to IntentReceiverActivity,
		// keeping its extras.
		if(!AppConfig.isStandalone(context)) {
			intent.setClassName(context.getPackageName(), IntentReceiverActivity.class.getName());
		}
		// prepareExit runs before the new activity starts; the process is killed even if
		// startActivity fails.
		if (!flag) {
			listener.prepareExit();
			try {
				context.startActivity(intent);
			} catch (Exception exception3) {}
			Process.killProcess(Process.myPid());
		} else {
			/* フラグがたっている場合は現在のActivityを停止して、新しいIntentを表示する */
			String s1;
			// The title falls back to the default app name when there is no appid, no registry
			// entry title replaces it, or the lookup throws.
			try {
				s1 = intent.getStringExtra("appid");
				if (s1 == null) {
					s1 = context.getString(StringResources.defaultAppName);
				} else {
					AppInfo appinfo = AppRegistry.find(
							context, s1);
					if (appinfo != null)
						s1 = appinfo.title;
				}
			} catch (Exception exception2) {
				s1 = context.getString(StringResources.defaultAppName);
			}
			callback.onReady(intent, s1);
		}

	}

	public final void onConfigurationChanged(Configuration newConfig) {
		/* 画面回転 */
		if (orientationPending) {
			String d = "orientation            :" + newConfig.orientation;
			d = "mStateOrientationVaules:" + orientation;

			// Intermediate configurations that do not yet match keep the pending state, so the
			// next message is posted only once.
			if (orientation == newConfig.orientation) {
				/* 無事切替が終わったので通常モードでの処理を続ける */
				orientationPending = false;
				handler.sendMessage(handler.obtainMessage(messageCounter++, null));
			}

		}
	}

	/**
	 * オプションメニューを生成する
	 * @param menu Activity毎に作られるほうの
	 */
	public void createOptionMenu(Menu menu) {
		// In manager mode the res-check item 103 is the only extra item, and only when res check
		// is on; otherwise the jacket item 2 (jacket mode only), edit 3 and game-center 5 are
		// added. Item 1 is added in every case.
		if (RuntimeSettings.get().isManagerMode()) {
			if (RuntimeSettings.get().isResCheckEnabled())
				menu.add(0, 103, 0,
						StringResources.resCheckMenuLabel)
						.setIcon(
								android.R.drawable.ic_menu_preferences);
		} else {
			if(AppConfig.get().isJacketMode()){
				menu.add(0, 2, 0,
						StringResources.jacketMenuLabel).setIcon(
						IconResources.jacketIcon);
			}
			menu.add(0, 3, 0,
					StringResources.editMenuLabel).setIcon(
					android.R.drawable.ic_menu_edit);

			menu.add(0, 5, 0, StringResources.gameCenterMenuLabel)
			.setIcon(IconResources.gameCenterIcon);
		}
		menu.add(0, 1, 0, StringResources.okLabel)
				.setIcon(
						android.R.drawable.ic_menu_close_clear_cancel);
	}

	/** Activityで選択されたオプションメニュー */
	public final void selectOptionMenu(final MenuItem item,
			final LaunchCallback callback) {
		Logger.info("selectOptionMenu");
		// Any exception from a handler, such as a failed cast of a registry entry, is logged and
		// the menu selection is dropped.
		try {
			switch (item.getItemId()) {
			case 100:
				new OptionDialog(activity).showSettings();
				break;

			case 101:
				new OptionDialog(activity).showHelp();
				break;

			case 102:
				/* キャッシュの消去 */
				CacheCleaner cc = new CacheCleaner(context);
				cc.clean();
				break;

			case 103:{
				/* リソースの整合性チェック */
				((ResCheckView) DisplayRegistry.get().get(
					12)).show();
				break;
			}

			case 1:
				/* 終了 */
				callback.requestExit(true);
				break;

			case 3:
				/* 編集画面へ */
				listener.openMarket(RuntimeSettings.get().getAppId());
				break;

			case 2:
				// Relies on loadView having registered a Jacket under 8, which happens only in
				// jacket mode.
				Jacket jacket = (Jacket)DisplayRegistry.get().get(8);
				jacket.addQuery("targetPageCode=MYPAGE");
				jacket.openPage(RuntimeSettings.get().getAppId());
				break;

			case 4:
				// Runs GameCenterTask on its own thread rather than on the UI thread.
				new Thread(new GameCenterTask(this)).start();
				break;

			case 5:
				/* GameCenterへ */
				StatsTracker.track("gogamecenter");
				// A null appid makes openMarket open without a target app.
				listener.openMarket((String)null);
				break;
			}
		} catch (Exception exception) {
			Logger.error("selectOptionMenu error e:" + exception.toString());
			return;
		}
	}

	/**
	 * 与えられたアプリ名でIntentReceiverActivityを起動し、現在のプロセスを終了する
	 * @param appid 次に起動するアプリ名
	 */
	public void launchMarket(String appid) {
		try {
			Logger.info("launchMarket appid:" + appid);
			listener.prepareExit();
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(context.getPackageName(),
					IntentReceiverActivity.class.getName()));
			if (appid != null) {
				intent.putExtra("arguments", new String[] { appid, "gototop" });
			}
			context.startActivity(intent);
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
			Logger.info("launchMarket error:" + e.toString());
		}
	}

	/**
	 * Builds the launch intent in layers, so later extras replace earlier ones: defaults first
	 * (root folder, appid, empty arguments), then playtype and arguments from append, then the
	 * manager settings from current.
	 */
	public void launchGame(String appid, Intent append, Intent current) {
		try {
			String basedir = getRuntimeAppsDirectory();

			listener.prepareExit();


			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.setComponent(new ComponentName(context.getPackageName(),
					IntentReceiverActivity.class.getName()));
			launchIntent.putExtra("rootdirectory", basedir);
			launchIntent.putExtra("appid", appid);
			launchIntent.putExtra("arguments", new String[0]);

			if (append != null) {
				String s1 = "append:" + append;
				if (append.hasExtra("playtype")) {
					launchIntent.putExtra("playtype", append
							.getStringExtra("playtype"));
				}
				if (append.hasExtra("arguments")) {
					launchIntent.putExtra("arguments", append
							.getStringArrayExtra("arguments"));
				}
			}
			// Manager settings are copied only when current has playtype "manager"; reschk is
			// passed as boolean true whatever its original value was.
			if (current.hasExtra("playtype")) {
				String playtype = current.getStringExtra("playtype");
				if (playtype.equals("manager")) {
					launchIntent.putExtra("playtype", current
							.getStringExtra("playtype"));
					if (current.hasExtra("orientation"))
						launchIntent.putExtra("orientation",
								current.getStringExtra("orientation"));
					if (current.hasExtra("fixedsize"))
						launchIntent.putExtra("fixedsize",
								current.getStringExtra("fixedsize"));
					if (current.hasExtra("aspect"))
						launchIntent.putExtra("aspect", current
								.getStringExtra("aspect"));
					if (current.hasExtra("fullscreen"))
						launchIntent.putExtra("fullscreen", current
								.getStringExtra("fullscreen"));
					if (current.hasExtra("debug"))
						launchIntent.putExtra("debug", current
								.getStringExtra("debug"));
					if (current.hasExtra("reschk"))
						launchIntent.putExtra("reschk", true);
				}
			}

			// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context; the
			// process is killed right after the start.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
			Process.killProcess(Process.myPid());
		}
		catch (Exception e) {
			String s = "launchGame error:" + e.toString();
		}

	}

	protected void createIntentReceiver() {
		intentReceiver = new GameIntentReceiver(this);
	}

	public final void initRuntimeView() {
		Logger.info("initRuntimeView");

		handler.sendMessage(handler
				.obtainMessage(messageCounter++, null));
	}

	protected void checkAdvance() {
		Logger.info("Game checkAdvance");
		handler.sendMessage(handler.obtainMessage(messageCounter++, null));
	}

	/**
	 * Example: display height 800 and container height 762 give 38. A zero container height or a
	 * negative difference counts as 0. On API 10 or lower, when not fullscreen, a 0 result is
	 * retried after 100 ms via StatusBarRetry without posting, so startup waits for a real value.
	 */
	final void setStatusBarSize() {
		try {
			Logger.info("setStatusBarSize");
			/* CanvasViewの存在しているContainerViewの大きさを取得した上でステータスバーの大きさを取得する */
			View v = DisplayRegistry.get().get(0);

			listener.onStatusBarMeasured();

			Display dy = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			mStatusBarSize = dy.getHeight() - v.getHeight();
			if (v.getHeight() == 0) {
				mStatusBarSize = 0;
			}
			if (mStatusBarSize < 0) {
				mStatusBarSize = 0;
			}
			if (mStatusBarSize == 0 && !RuntimeSettings.get().isFullScreen() && Build.VERSION.SDK_INT <= 10) {
				handler.postDelayed(new StatusBarRetry(this), 100);
				return;
			}
		} catch (Exception e) {
			Logger.error("setStatusBarSize error e:" + e.toString());
		}
		Logger.info("mStatusBarSize:" + mStatusBarSize);
		// Also reached after an exception, so a failed measurement still advances startup with the
		// last stored size.
		handler.sendMessage(handler.obtainMessage(messageCounter++, null));
	}

	final View makeGameView() {
		Logger.info("makeGameView");
		/* 画面サイズの取得 */
		int cw;
		int ch;

		/* 描画モードによる補正 */
		RuntimeSettings.get().applyLayout(context, mStatusBarSize, orientation, RuntimeSettings.get().isMarketBuild());
		{
			int[] size = RuntimeSettings.get().getDrawSize();
			cw = size[0];
			ch = size[1];
		}

		/* フレームバッファの準備 */
		FrameBuffer frameBuffer = new FrameBuffer(activity, RuntimeSettings.get().getGameDirectory(), RuntimeSettings.get().getAppId(), RuntimeSettings.get().getStorageKey(), RuntimeSettings
				.get().getSpriteMode(), RuntimeSettings.get().isResCheckEnabled());
		frameBuffer.setSize(cw, ch);
		RelativeLayout.LayoutParams layoutframe = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		FrameTouchListener frameTouchListener = null;
		try {
			/* アプリが固定サイズの場合は画面サイズがそのサイズになるようにviewのサイズを調整してフレームバッファも調整する */
			String fixedSize = RuntimeSettings.get().getFixedSizeSpec();
			// Only a "WxH" value gives two parts; any other form keeps the full-screen frame and
			// the default touch listener. A parse error is caught the same way.
			String[] wh = fixedSize.split("x");
			if (wh.length == 2) {
				int width = Integer.parseInt(wh[0]);
				int height = Integer.parseInt(wh[1]);

				String s = "w:" + width + " h:" + height;
				/* アプリの画面サイズを指定していない場合 */
				if (width == -1 && height == -1) {
					// 	 処理なし。
				}
				/* アプリの画面サイズを指定している場合 */
				else {
					String aspect = RuntimeSettings.get().getAspectMode();
					int dw;
					int dh;
					// "fixed" scales by the smaller factor so the frame fits both ways. Example:
					// cw 480, ch 800, 240x320 gives fw 2.0, fh 2.5, so fw is used: dw 480, dh 640,
					// sx 0, sy 80, ratio 2.0.
					if (aspect.equals("fixed")) {
						double fw = (double) cw / (double) width;
						double fh = (double) ch / (double) height;

						s = "fw:" + fw + " fh:" + fh;

						if (fw > fh) {
							dh = (int) (height * fh);
							dw = (int) (width * fh);
						} else {
							dh = (int) (height * fw);
							dw = (int) (width * fw);
						}
					}

					else if (aspect.equals("original")) {
						dh = height;
						dw = width;
					}

					else if (aspect.equals("width_fixed")) {
						double fw = (double) cw / (double) width;
						dw = (int) (fw * width);

						/* viewの高さを変える */
						height = ch * width / dw;
						dh = ch;
					}
					else {
						/* aspect.equals("free") */
						dw = cw;
						dh = ch;
					}

					frameBuffer.getHolder().setFixedSize(width, height);

					/* タッチイベントの設定、フレームへの設定変更 */
					int sx = (cw - dw) / 2;
					int sy = (ch - dh) / 2;
					double ratio = (double) dw / (double) width;
					frameTouchListener = new FrameTouchListener(sx, sy, ratio);

					frameBuffer.setSize(width, height);

					s = "drawWidth:" + dw + " drawHeight:" + dh;
					s = "drawStartX:" + sx + " drawStartY:" + sy;

					s = "drawRatio:" + ratio;

					RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(dw, dh);
					layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
					layoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					layoutframe = layoutparams;
				}
			} else {
				frameTouchListener = null;
			}
		} catch (Exception e) {
			Logger.info("not use fixed size");
		}
		// A full-screen frame, or any failure above, uses the no-argument touch listener.
		if (frameTouchListener == null) {
			frameTouchListener = new FrameTouchListener();
		}

		/* Viewの準備。ここで最終的に貼り付けるViewも準備する */
		RelativeLayout relativelayout0 = new RelativeLayout(context);
		relativelayout0.setBackgroundColor(Color.BLACK);

		/* フレームバッファ */
		frameBuffer.setOnTouchListener(frameTouchListener);
		// The spinner starts hidden and is handed to MyDeviceUtil or MyGgee depending on the
		// market build flag.
		ProgressBar progressBar0 = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
		progressBar0.setVisibility(View.GONE);

		/* Overlay用の画面本体 */
		OverlayView overlayview = new OverlayView(context, handler);
		overlayview.setSize(cw, ch);

		View v1 = new View(context);
		v1.setVisibility(View.GONE);
		View v2 = new View(context);
		v2.setVisibility(View.GONE);
		// The bottom view v2 forwards its touches to the same frame touch listener, so touches on
		// it are handled like touches on the frame.
		v2.setOnTouchListener(new ViewTouchListener(frameTouchListener));

		/* パラメータ */
		RelativeLayout.LayoutParams layoutOverlay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams layoutprogress0 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutprogress0.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

		/* 貼り付けは逆順 */
		relativelayout0.addView(v2, layoutOverlay);
		relativelayout0.addView(frameBuffer, layoutframe);
		relativelayout0.addView(overlayview, layoutOverlay);
		relativelayout0.addView(v1, layoutOverlay);
		relativelayout0.addView(progressBar0, layoutprogress0);
		if(RuntimeSettings.get().isMarketBuild()){
			MyDeviceUtil.setMarketProgress(progressBar0);
		}else{
			MyGgee.setProgress(relativelayout0, progressBar0);
		}
		// These numbers are the lookup keys used elsewhere: 2 in loadView, and 5 and 6 in
		// checkLoadingViews.
		DisplayRegistry.get().register(1, relativelayout0);
		DisplayRegistry.get().register(2, frameBuffer);
		DisplayRegistry.get().register(3, overlayview);
		DisplayRegistry.get().register(4, progressBar0);
		DisplayRegistry.get().register(5, v1);
		DisplayRegistry.get().register(6, v2);
		DisplayRegistry.get().register(frameTouchListener);

		return relativelayout0;
	}

	/** タッチ用の背景Viewが表示中なら、少し後に読み込み状態を確認する */
	public final void checkLoadingViews() {
		try {
			View background = DisplayRegistry.get().get(5);
			View bg2 = DisplayRegistry.get().get(6);

			// Returns quietly when makeGameView has not yet registered views 5 and 6.
			if (background == null || bg2 == null)
				return;

			String s = "bg:" + bg2.getVisibility();
			// While v2 is visible, LoadingCheck is posted after 1 ms; once v2 is gone, nothing
			// more is posted.
			if (bg2.getVisibility() != View.GONE) {
				handler
						.postDelayed(new LoadingCheck(this), 1);
			}
		} catch (Exception e) {
		}
	}

}
