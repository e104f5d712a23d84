package com.galsanix.vividruntime.launcher;

import android.content.Context;

/**
 * An install (kind 0), uninstall (1) or RO install (3) in DownloadService's queue. start() runs it in a
 * PackageTask, which sets state (1 done, 2 failed) and errorCode; state is 0 until started, -1 while running.
 */
final class InstallTask extends StateHolder {
	int state;
	int errorCode;
	private Context context;
	private int type;
	private String title, developer, bootstrapDir, apkPath, rootDir, appId, versionCode, path, roBody, mode, serverUrl;

	InstallTask(int kind) {
		setState(kind);
	}

	void init(Context context, int type, String title, String developer, String bootstrapDir, String apkPath, String rootDir,
			String appId, String versionCode, String path, String roBody, String mode, String serverUrl) {
		this.context = context;
		this.type = type;
		this.title = title;
		this.developer = developer;
		this.bootstrapDir = bootstrapDir;
		this.apkPath = apkPath;
		this.rootDir = rootDir;
		this.appId = appId;
		this.versionCode = versionCode;
		this.path = path;
		this.roBody = roBody;
		this.mode = mode;
		this.serverUrl = serverUrl;
	}

	void start() {
		state = -1;
		new PackageTask(this, context, type, title, developer, bootstrapDir, apkPath, rootDir, appId, versionCode, path, roBody, mode, serverUrl).execute();
	}

	int getStatus() {
		return state;
	}

	int getErrorCode() {
		return errorCode;
	}

	String getAppId() {
		return appId;
	}

	String getProductId() {
		return title;
	}
}
