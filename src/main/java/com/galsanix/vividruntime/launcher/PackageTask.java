/*
 * Runs one package operation off the UI thread: doInBackground calls runPackageOperation to
 * install, uninstall or run roinstall through Runtime, updating AppRegistry and home-screen
 * shortcuts and posting lifecycle events to an optional server. onPostExecute then runs on the UI
 * thread, deletes the downloaded package after an install, shows a result toast and writes state
 * and errorCode into the shared InstallTask. The constructor's int picks the operation: 0
 * install, 1 uninstall, 3 roinstall; any other value does nothing and is reported as success.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

import java.io.File;

final class PackageTask
	extends AsyncTask
{
	private boolean mSilent = false;
	private int mType;
	private String mTitle;
	private String mDeveloper;
	private String mBootstrapPath;
	private String mAPKPath;
	private String mRootdirectory;
	private String mInstallType;
	private String mId;
	private String mPath;
	private InstallTask owner;
	private Context mContext;
	private String mShortcutFlag;
	private String mVersionCode;
	private String mServerUrl = null;

	public PackageTask(InstallTask packageowner,
		Context context,
		int i,
		String title,
		String developer,
		String bootstrapPath,
		String apkPath,
		String rootDirectory,
		String appId,
		String versionCode,
		String path,
		String shortcutFlag,
		String installType,
		String serverUrl)
	{
		super();
		String msg;
		owner = packageowner;
		mContext = context;
		mType = i;
		mTitle = title;
		mDeveloper = developer;
		mBootstrapPath = bootstrapPath;
		mAPKPath = apkPath;
		mRootdirectory = rootDirectory;
		mId = appId;
		mPath = path;
		mVersionCode = versionCode;
		mShortcutFlag = shortcutFlag;
		mInstallType = installType;
		mServerUrl = serverUrl;

		msg ="PackageTask:" + mType;
		msg ="mType:" + mType;
		msg ="mTitle:" + mTitle;
		msg ="mDeveloper:" + mDeveloper;
		msg ="mBootstrapPath:" + mBootstrapPath;
		msg ="mAPKPath:" + mAPKPath;
		msg ="mRootdirectory:" + mRootdirectory;
		msg ="mId:" + mId;
		msg ="mPath:" + mPath;
		msg ="mInstallType:" + mInstallType;
	}

	/**
	 * @return True のときに成功
	 */
	private Boolean runPackageOperation() {
		String msg;
		try{
			int exitcode;
			File file;
			// Every failure path throws, so the catch below turns it into a false result; reaching
			// the end means success.
			switch (mType) {
			case 0:
				AppInfo appinfo;

				// The downloaded event is posted before Runtime.install, so it carries the id
				// given to the constructor rather than the one install returns.
				if(mInstallType.equals("install") || mInstallType.equals("update")) {
					reportEvent("application.downloaded");
				}
				// INSTALL
				mId = Runtime.install(mBootstrapPath,
					mAPKPath,
					mRootdirectory,
					mPath,
					mShortcutFlag);
				msg="mId:" + mId;
				// A null or empty id from Runtime.install counts as a failed install.
				if ((mId == null) || (mId.length() == 0)) {
					throw new Exception();
				}
				// With a shortcut flag, the registry row is removed before insert so a reinstall
				// or update leaves one entry. On a fresh install a home shortcut is added unless
				// the secure pref reads exactly "false"; a missing value or a read error falls
				// back to adding it.
				if(mShortcutFlag.length() != 0){
					AppRegistry.removeApp(mContext, mId);
					AppRegistry.insertApp(mContext, mRootdirectory, mId, mTitle, mDeveloper, mVersionCode);
					if(mInstallType.equals("install")){
						// ショートカット自動生成フラグ
						boolean shortcutauto_flag = true;
						try{
							shortcutauto_flag =RuntimeUtils.loadSecurePref(mContext,"market_shortcut_status","nvme0oda4tyu3gjs").equals("false") == true ? false:true;
						} catch(Exception e){
							shortcutauto_flag = true;
						}
						if(shortcutauto_flag){
							AppInfo appinfo1 = AppRegistry.getAppInfo(mContext, mId);
							RuntimeUtils.addShortcut(mContext, appinfo1.id, appinfo1.title, appinfo1.icon);							
						}
					}
				}
				else if((mShortcutFlag.length() == 0) && (mServerUrl == null)){
					file = new File(mRootdirectory + "/" + mId + "/.manager");
					if(!file.isFile()) {
						try {
							file.createNewFile();
						} catch (Exception exception) {
						}
					}
				}
				if(mInstallType.equals("install")){
					reportEvent("application.installed");
				} else if(mInstallType.equals("update")){
					reportEvent("application.updated");
				}
				break;
			case 1:
				// UNINSTALL
				try {
					appinfo = AppRegistry.getAppInfo(mContext, mId);
					if(appinfo != null){
						RuntimeUtils.removeShortcut(mContext, mId, appinfo.title);
					}
				} catch (Exception e) {
				}
				AppRegistry.removeApp(mContext, mId);
				exitcode = Runtime.remove(mBootstrapPath,
					mAPKPath,
					mRootdirectory,
					mId);
				msg="uninstall end result:" + exitcode;
				// Any nonzero exit code from Runtime.remove makes the uninstall fail.
				if (exitcode != 0) {
					throw new Exception();
				}
				break;
			// The roinstall result is not checked, so this case fails only if the call throws.
			case 3:
				// ROINSTALL
				Runtime.roinstall(mBootstrapPath,
					mAPKPath,
					mId,
					mShortcutFlag);
				break;
			}
		}catch (Exception exception1) {
			msg="doInBackground error:" + exception1.toString();
			return false;
		}
		return true;
	}

	/**
	 * Posts applicationId and versionCode to the server URL with the event name appended as-is, so
	 * a base ending in "/" yields ".../application.installed". It does nothing when no server URL
	 * was given and runs on the calling thread, which here is the background thread.
	 */
	private void reportEvent(String eventName){
		if(mServerUrl != null){
			String fullUrl = mServerUrl +  eventName;
			MyHttp myHttp = new MyHttp(0);
			myHttp.setUserPtr(-1);
			myHttp.setContext(mContext);
			myHttp.init(fullUrl, 0, 2, 0);
			myHttp.SetPostKey("applicationId");
			myHttp.SetPostValue(mId);
			myHttp.SetPostKey("versionCode");
			myHttp.SetPostValue(mVersionCode);
			myHttp.connectRun();
			myHttp.destroy();
		}
	}
	
	protected final Object doInBackground(Object aobj[]) {
		Boolean flag = runPackageOperation();
		return flag;
	}

	/**
	 * Runs on the UI thread. state is set to 1 first and overwritten with 2, plus an error code,
	 * only when an install or uninstall failed.
	 */
	protected final void onPostExecute(Object obj) {
		boolean flag;
		File file;
		flag = ((Boolean)obj).booleanValue();
		owner.state = 1;
		String msg;
		msg="onPostExecute result:" + flag + " mType:" + mType;

		switch (mType) {
		case 0:{
			// Toast
			file = new File(mPath);
			file.delete();
			if (flag == false) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				StatFs statfs = new StatFs(path);
				// Ten or fewer free blocks on external storage picks the low-storage wording; the
				// check counts blocks, not bytes.
				if (statfs.getAvailableBlocks() <= 10) {
					Toast.makeText(mContext, mContext.getString(R.string.install_error2, new Object[] {
							mTitle
						}), 0).show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.install_error, new Object[] {
							mTitle
						}), 0).show();
				}
				owner.state = 2;
				owner.errorCode = 0x400000;
				break;
			}
			if(!mSilent) {
				Toast.makeText(mContext, mContext.getString(R.string.install_complete, new Object[] {
						mTitle
					}), 0).show();
			}
			break;
		}	
	
		case 1:{
			if (flag == false) {
				Toast.makeText(mContext, mContext.getString(R.string.uninstall_error, new Object[] {
						mTitle
					}), 0).show();
				owner.state = 2;
				owner.errorCode = 0x600000;
				break;
			}
			if(!mSilent) {
				Toast.makeText(mContext, mContext.getString(R.string.uninstall_complete, new Object[] {
						mTitle
					}), 0).show();
			}
			break;
		}
		// Roinstall and any other type show no toast and leave state at 1.
		default:
			break;
		}
	}

	protected final void onPreExecute() {
	}
}
