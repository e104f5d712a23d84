/*
 * Connects GameMenu's callbacks to GameMenuActivity. Page changes, game loads and menu closes go
 * to the activity's static launch helpers, and onShow starts the game. onClose clears the stored
 * app id, finishes the activity and kills the process. initMenu sets up the base menu with the
 * activity's app id and API URL, then loads the app's icon from the runtime apps directory into
 * the menu button. checkRequirementVersion compares the platform version in the app's config.xml
 * with this APK's version name, and shows a mandatory update dialog when the APK is older.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.widget.ImageView;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;
import java.io.FileInputStream;

public final class GameMenuHandler extends GameMenu {

	/**
	 * Owning activity; its appId, activityContext, views and package info are read by the methods
	 * below.
	 */
	final GameMenuActivity activity;

	public GameMenuHandler(GameMenuActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onPageChange(String url) {
		GameMenuActivity.launchDirectMarket(activity, url);
	}

	@Override
	public final void onClose() {
		IntentReceiverActivity.resetAppId();
		activity.finish();
		// Killing the process after finish ends the whole runtime, not just this screen.
		Process.killProcess(Process.myPid());
	}

	/**
	 * The parameter shadows the field: the base menu is set up with the passed Activity, while the
	 * app id, context and icon view come from the field.
	 */
	public final void initMenu(Activity activity) {
		try {
			super.initMenu(activity, this.activity.appId, RuntimeConstants.apiUrl);
			final AppInfo app = AppRegistry.getAppInfo(this.activity.activityContext, this.activity.appId);
			final ImageView view = (ImageView) this.activity.findViewById(R.id.menu_main_btn_appli);
			// Maps the registered icon path onto the runtime apps directory by swapping its first
			// "/res", so "/res/abc/icon.png" becomes "<appsDir>/abc/icon.png".
			final String path1 = app.icon.replaceFirst ("/res", Launcher.getRuntimeAppsDir());
			final File file = new File(path1);
			final FileInputStream is = new FileInputStream(file);
			final Bitmap icon = BitmapFactory.decodeStream(is);
			is.close();
			view.setImageBitmap(icon);
		} catch ( Exception e ) {
			// Any failure here ends initMenu quietly; steps already done, such as the base menu
			// setup, stay in place and the button keeps its previous image.
			final String dbgmsg = "GameMenu init error e:" + e;
		}
	}

	@Override
	public final void onGameLoad(final String url) {
		GameMenuActivity.launchDirectRuntime(activity, url);
	}

	@Override
	public final void onShow() {
		activity.startGame();
	}

	@Override
	public final void onMenuOpen() {
	}

	@Override
	public final void onMenuClose() {
		GameMenuActivity.launchDirectMarketLogin(activity);
	}

	public final boolean checkRequirementVersion() {
		try {
			DebugLog.debug("checkRequirementVersion start");

			final String strPlatformVersion = RuntimeUtils.readXmlAttribute( Launcher.getRuntimeAppsDir() + "/" + activity.appId + "/config.xml", "application", "platformversion");
			final PackageInfo pinfo = (activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA));
			// Turns the version name into digits only, so "1.2.3_trunk" or "1.2.3 trunk" becomes
			// "123".
			final String strApkVersion = pinfo.versionName.replace(".", "").replaceAll("[ _]trunk", "");
			DebugLog.debug("apkversion:" + strApkVersion);
			try {
				final int platformVersion = Integer.parseInt(strPlatformVersion);
				final int apkVersion = Integer.parseInt(strApkVersion);
				DebugLog.debug("platform version : " + platformVersion);
				DebugLog.debug("apk      version : " + apkVersion);
				// For example, platformversion 124 against APK 123 shows the dialog and returns
				// false; 123 against 123 passes.
				if (platformVersion > apkVersion) {
					final ApkDownloadListener listener = new ApkDownloadListener(this);
					DebugLog.debug("APK Version UP");
					new AlertDialog.Builder(activity).
					setMessage(R.string.Main_versionup_mandatory_msg).
					setPositiveButton("OK", listener).
					show();
					return false;
				}
			} catch( Exception e ) {
				// A missing or non-numeric platformversion (or version name) skips the check, so
				// the method falls through to true.
				DebugLog.debug("not use platformversion");
			}
		} catch( Exception e ) {
			DebugLog.error("checkRequirementVersion error:" + e.toString());
		}
		// True means no update is required, including when config.xml or the package info could
		// not be read.
		return true;
	}
}
