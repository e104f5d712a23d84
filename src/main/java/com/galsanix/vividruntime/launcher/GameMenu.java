/*
 * Drives a game launcher screen made of a sliding drawer, a title and version label, and an
 * embedded web page, plus an options menu whose item ids come back through onMenuItemSelected.
 * initMenu does the setup: it calls initWebView, which stores the context, game id and web view
 * that launchGame, showPage and the menu handlers later use, and then wires the drawer and buttons
 * to listener objects that each take this menu. Game metadata comes from AppRegistry.getAppInfo.
 * Subclasses supply the callbacks for start, show, close, game load, drawer open and close, and
 * page change. Most view work sits in try blocks that swallow exceptions, so a missing view or app
 * entry leaves the screen partly set up instead of failing.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

/**
 * webView, gameId and context are set by initWebView; parameters holds arguments that launchGame
 * passes once to an external game and then clears.
 */
public abstract class GameMenu {
	
	/** WebKit **/
	GameMenuWebView webView;
	
	/** ゲームID **/
	String gameId;
	
	/**
	 * Set in initMenu and null until then; setDrawerOpened copes with that by catching the
	 * NullPointerException.
	 */
	ExtSlidingDrawer drawer;
	
	TextView titleView;
	
	private TextView versionView;

	/**
	 * Mirrors the last setReadyState call: true opens the drawer and false closes it.
	 */
	boolean ready;
	
	Context context;
	
	/** 引数 **/
	String[] parameters = null;
	
	/**
	 * Set by showPage; after that, the help and settings requests leave out refererPageCode=1.
	 */
	private boolean pageShown = false;

	/** ハンドラ **/
	final Handler handler = new GameHandler(this);

	/** オプションメニューの項目を追加 **/
	public static void addMenuItems(Menu menu, boolean isDownload,
			boolean finishSetting) {
		// The ids added here (1, 3 or 8, 4, 7, and 0, 2 and 5 inside submenu 6) are the ones
		// onMenuItemSelected switches on, so a new item needs a matching case there.
		menu.add(0, 1, 0, R.string.jacket_webview_help)
				.setIcon(R.drawable.menu_help);
		// finishSetting picks id 8, which calls onClose directly, instead of id 3, which first
		// asks in a confirmation dialog.
		if (finishSetting) {
			menu.add(0, 8, 0,
					R.string.jacket_webview_close)
					.setIcon(R.drawable.menu_finish);
		} else {
			menu.add(0, 3, 0,
					R.string.MainFinish_OKButton).setIcon(
					R.drawable.menu_finish);
		}
		menu.add(0, 4, 0,
				R.string.jacket_webview_refresh).setIcon(R.drawable.menu_refresh);
		menu.add(0, 7, 0,
				R.string.jacket_webview_setting)
				.setIcon(R.drawable.menu_manage);
		SubMenu submenu = menu.addSubMenu(0,
				6, 0, R.string.Main_more_menu);
		submenu.setIcon(R.drawable.menu_more);
		submenu.add(0, 0, 0,
				R.string.jacket_webview_clean);
		if (isDownload) {
			submenu.add(0, 2, 0,
					R.string.jacket_webview_game_init);
		}
		submenu.add(0, 5, 0,
				R.string.Main_about_licenses);
	}

	/** ドロワーの開閉 **/
	static void setDrawerOpened(GameMenu menu, boolean opened) {
		// A drawer that has not been looked up yet throws NullPointerException, which is swallowed
		// so the call does nothing.
		try {
			if (opened) {
				menu.drawer.open();
			} else {
				menu.drawer.close();
			}
		} catch (NullPointerException e) {
		}
	}

	public abstract void onStart();

	final void setReadyState(boolean ready) {
		this.ready = ready;
		setDrawerOpened(this, ready);
	}

	/** バージョン表示を更新 **/
	public final void refreshVersionInfo(final Activity activity) {
		try {
			((LinearLayout) activity
					.findViewById(R.id.menu_main_layout_update_visible))
					.setVisibility(View.GONE);
			((LinearLayout) activity
					.findViewById(R.id.menu_main_layout_share_visible))
					.setVisibility(View.VISIBLE);
			// The update row is hidden and the share row shown first; if getAppInfo then fails,
			// the rows stay switched but the version label keeps its old text.
			AppInfo appInfo = AppRegistry.getAppInfo(activity, this.gameId);
			this.versionView = (TextView) activity
					.findViewById(R.id.menu_main_game_version);
			this.versionView.setText("Ver. " + appInfo.versionName);
		} catch (Exception e) {
		}
	}

	/** メニューを初期化 **/
	public void initMenu(final Activity activity, final String gameId,
			final String url) {
		try {
			ProgressBar progressBar = (ProgressBar) activity
					.findViewById(R.id.game_menu_progressbar);
			// initWebView sets context and gameId, which the connectivity check below depends on.
			initWebView(activity, gameId, url, progressBar);

			AppInfo appInfo = AppRegistry.getAppInfo(activity, gameId);
			// The launch-page parameters are set after initWebView, because it resets the
			// parameter to an empty string.
			this.webView
					.setPageParameter("targetPageCode=AMLAUNCH&refererPageCode=1");

			this.titleView = (TextView) activity
					.findViewById(R.id.menu_main_game_title);
			this.titleView.setText(appInfo.title);

			this.versionView = (TextView) activity
					.findViewById(R.id.menu_main_game_version);
			this.versionView.setText("Ver. " + appInfo.versionName);

			ConnectivityManager connectivityManager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no connection the error page is shown instead of loading; startPage runs in
			// both cases.
			if (RuntimeUtils.isNetworkConnected(connectivityManager)) {

				this.webView.loadPage(RuntimeConstants.jacketSocialUrl);
			} else {

				this.webView.showErrorPage();
			}
			this.webView.startPage();
		} catch (Exception e) {

		}

		// This lookup has its own try, so it still runs when the web view setup above threw.
		try {
			this.titleView = (TextView) activity
					.findViewById(R.id.menu_main_game_title);
			this.drawer = (ExtSlidingDrawer) activity
					.findViewById(R.id.menu_main);
		} catch (Exception e) {
		}
		// open() runs before the open and close listeners are attached.
		this.drawer.open();
		this.drawer.setOnDrawerOpenListener(new FirstSectionFocusCallback(this));
		this.drawer.setOnDrawerCloseListener(new SecondSectionFocusCallback(this));
		
		try {
			((RelativeLayout) activity
					.findViewById(R.id.menu_main_header_layout))
					.setOnTouchListener(new LauncherHost(this));
			((RelativeLayout) activity.findViewById(R.id.content))
					.setOnTouchListener(new LauncherHost(this));

			Button startBtn = (Button) activity
					.findViewById(R.id.menu_main_btn_start);
			startBtn.setOnClickListener(new MenuCancelListener(this));

			Button updateBtn = (Button) activity
					.findViewById(R.id.menu_main_btn_update);
			updateBtn.setOnClickListener(new MenuOptionListener(this));

			Button refrectAvatarBtn = (Button) activity
					.findViewById(R.id.menu_main_btn_share);
			refrectAvatarBtn.setOnClickListener(new MenuLinkListener(this));
			
			TextView gameTitle = (TextView) activity
					.findViewById(R.id.menu_main_game_title);
			GameMenuSplash gameMenuSplash = (GameMenuSplash) activity
					.findViewById(R.id.game_menu_layout_splash);
			// The splash gets the title view as its content and is started last.
			gameMenuSplash.setContentView(gameTitle);
			gameMenuSplash.startSplash();
		} catch (Exception e) {
		}
	}
	
	
	/** WebViewを初期化 **/
	public final void initWebView(Activity activity, String gameId, String url,
			ProgressBar progressBar) {
		// When the app entry can't be read, orientation stays "portrait" and the game name stays
		// empty, and the view is still set up with those values.
		try {
			String portraitString = "portrait";
			this.context = activity;
			this.gameId = gameId;
			String getGameName = "";
			try {
				AppInfo appInfo = AppRegistry.getAppInfo(activity, gameId);
				portraitString = appInfo.orientation;
				getGameName = appInfo.title;
			} catch (Exception e) {
			}
			this.webView = (GameMenuWebView) activity
					.findViewById(R.id.game_menu_web_view);

			this.webView.setupWebView(this.handler, gameId, portraitString,
					url, progressBar, getGameName);
			// Clears the page parameter, so callers that need one set it after this call.
			this.webView.setPageParameter("");
			
			ImageButton imagebtn = (ImageButton) activity
					.findViewById(R.id.menu_main_btn_image);
			imagebtn.setOnClickListener(new MenuButtonListener(this));
		} catch (Exception e) {

		}
	}

	/** WebViewにキーイベントを送る **/
	public final void sendKeyToWebView(KeyEvent keyEvent) {
		// Any exception, including a null webView before setup, is swallowed and the key is
		// dropped.
		try {
			this.webView.dispatchKeyEvent(keyEvent);
		} catch (Exception e) {
		}
	}
	
	public abstract void onPageChange(String url);

	/** ゲームを起動し、失敗した場合はブラウザで開く **/
	public final void launchGame(String launchUrl, String browserUrl) {

		try {
			// launchUrl is split on "/" into a package (index 0) and an activity class (index 1);
			// e.g. "com.a.b/com.a.b.Main" starts that activity. A string without "/" that names
			// another package fails when index 1 is read and ends in the browser fallback.
			String[] strDetail = launchUrl.split("/");

			// 自アプリの場合は自分で起動
			if (this.context.getPackageName().equals(strDetail[0])) {
				onGameLoad(this.gameId);
			} else {
				Intent launchIntent = new Intent();
				launchIntent.setClassName(strDetail[0], strDetail[1]);

				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);// フラグを追加

				launchIntent.putExtra("playtype", "direct");

				// パラメーターを渡す
				if (this.parameters != null) {
					launchIntent.putExtra("arguments", this.parameters);
				}
				// parameters are cleared before startActivity, so they are sent at most once and
				// are lost as well if the start fails.
				this.parameters = null;

				this.context.startActivity(launchIntent);
			}
		} catch (Exception e) {

			// Any failure above, such as an activity that can't be found, opens browserUrl with
			// ACTION_VIEW; if that also fails, nothing else happens.
			Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(browserUrl));
			try {
				launchBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(launchBrowserIntent);
			} catch (Exception e2) {
				String tag = "jacket_browserLaunch url:" + browserUrl;

			}
		}
	}

	/** メニュー項目の選択処理 **/
	public final boolean onMenuItemSelected(Context context, MenuItem item,
			String appId) {
		// The dialog, titled with appId and given a No button, is used only by ids 3, 2 and 0.
		// Only ids 1, 7 and 0 return true.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		RuntimeUtils.attachBackKeyListener(builder);
		builder.setTitle(appId);
		builder.setNegativeButton(context.getString(R.string.Main_No), null);

		switch (item.getItemId()) {
		case 1:
			
			try {
				String message = "";
				// Before showPage has run, the help request carries refererPageCode=1; afterwards
				// it is left out.
				if (!this.pageShown) {
					message += "targetPageCode=HELP";
					message += "&refererPageCode=1";
				}else {
					message += "targetPageCode=HELP";
				}
				this.webView.setPageParameter(message);
				this.webView.loadPage(RuntimeConstants.jacketSocialUrl);
			} catch (Exception e) {
			}
			return true;
		case 8:
			
			onClose();
			return false;
		case 3:
			
			builder.setMessage(context.getString(R.string.MainFinish_Title));
			// DialogDismissListener runs only on Yes; the No button has no listener, so it just
			// closes the dialog.
			builder.setPositiveButton(context.getString(R.string.Main_Yes),
					new DialogDismissListener(this));
			builder.show();
			break;
		case 4:
			
			try {
				this.webView.reload();
			} catch (Exception e) {
			}
			return false;
		case 2:
			
			builder.setMessage(context
					.getString(R.string.jacket_webview_game_init_message));
			builder.setPositiveButton(context.getString(R.string.Main_Yes),
					new ConfirmDialogListener(this));
			builder.show();
			return false;
		case 7:
			
			try {
				String message = "";
				if (!this.pageShown) {
					message += "targetPageCode=SETTING";
					message += "&refererPageCode=1";
				}else {
					message += "targetPageCode=SETTING";
				}
				this.webView.setPageParameter(message);
				this.webView.loadPage(RuntimeConstants.jacketSocialUrl);
			} catch (Exception e) {
			}
			return true;
		case 0:
			
			builder
					.setMessage(context
							.getString(R.string.jacket_webview_clean_message));
			builder.setPositiveButton(context.getString(R.string.Main_Yes),
					new MenuRefreshListener(this));
			builder.show();
			return true;

		case 5:
			
			// Case 5 falls through to default, which only breaks, so it returns false.
			LicenseDialog licenseDialog = new LicenseDialog(context);
			licenseDialog.show();
		default:
			break;
		}
		return false;
	}
	
	public abstract void onClose();

	/** WebViewにキーイベントを送る **/
	public final void sendKeyToWebViewAlt(KeyEvent keyEvent) {
		// Same dispatch as sendKeyToWebView, with the same silent drop on failure.
		try {
			this.webView.dispatchKeyEvent(keyEvent);
		} catch (Exception e) {
		}
	}

	public abstract void onGameLoad(String gameId);

	public abstract void onShow();

	/** 指定ページを表示 **/
	public final void showPage(String url) {
		// Unlike initMenu, this runs outside any try, so a null webView or context throws to the
		// caller. A null url becomes an empty string before it is used as the page parameter.
		this.pageShown = true;
		if (url == null) {
			url = "";
		}
		this.webView.initWebView();
		this.webView.setPageParameter(url);
		
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (RuntimeUtils.isNetworkConnected(connectivityManager)) {
			
			this.webView.loadPage(RuntimeConstants.jacketSocialUrl);
		} else {
			
			this.webView.showErrorPage();
		}
		this.webView.startPage();
	}

	public abstract void onMenuOpen();

	public abstract void onMenuClose();
	
	/**
	 * Returns the array itself, not a copy, and it is null whenever launchGame or clearParameters
	 * has reset it.
	 */
	public final String[] getParameters() {
		String tag = "getParameters:" + this.parameters;
		DebugLog.debug(tag);
		return this.parameters;
	}

	public final void clearParameters() {
		this.parameters = null;
	}
	
	/** WebViewのキャッシュを削除 **/
	public final void clearCache() {
		// Any failure, such as no web view yet, is ignored.
		try {
			this.webView.clearCache(true);
		} catch (Exception e) {
		}
	}
}
