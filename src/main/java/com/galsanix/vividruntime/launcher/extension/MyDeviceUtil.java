package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.DSInterface;

/**
 * Client of the download service (DownloadService): queues game downloads and follows them by
 * app id. ExtensionManager makes one for the engine and names its context, cookie URL and root
 * directory; a subclass names its own and starts and binds the service with getConnection().
 */
public class MyDeviceUtil extends AbstractMyExtension {

	/** The market progress view and the animation it starts with when shown. */
	static View util;
	static Animation animation;

	DSInterface mDSInterface;
	final ServiceConnection mServiceConnection = new DeviceServiceConnection(this);
	Intent mServiceIntent;
	final Handler mThreadHandler = new DeviceUtilHandler(this);
	/** True from a download request until AddDownloadTask has handed it to the service. */
	volatile boolean queuing;

	public static void setMarketProgress(ProgressBar bar) {
		util = bar;
		animation = AnimationUtils.loadAnimation(bar.getContext(), android.R.anim.fade_in);
	}

	protected MyDeviceUtil() {
		super(null);
	}

	public MyDeviceUtil(ExtensionManager man) {
		super(man);
	}

	protected String getCookieURL() {
		return manager.cookieURL;
	}

	protected String getRootDir() {
		return manager.rootDir;
	}

	protected final ServiceConnection getConnection() {
		return this.mServiceConnection;
	}

	protected final void setServiceIt(Intent intent) {
		this.mServiceIntent = intent;
	}

	public final boolean isServiceInterface() {
		return this.mDSInterface != null;
	}

	/** Queues a download on the handler's thread; mode is install, update, trial or roupdate. */
	public final void applicationDownload(String url, String id, String buildNo, String title, String developer, int size, String mode) {
		this.queuing = true;
		this.mThreadHandler.sendMessage(this.mThreadHandler.obtainMessage(4097,
				new DeviceUtilApplicationData(url, id, buildNo, title, developer, String.valueOf(size), mode)));
	}

	final void startDownload(String url, String id, String buildNo, String title, String developer, String size, String arg1) {
		// The service's sixth value is the download mode (RoDownloader), so arg1 goes there.
		final Runnable task = new AddDownloadTask(this, url, id, buildNo, title, developer, arg1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				task.run();
				queuing = false;
			}
		}).start();
	}

	/**
	 * Percent downloaded (100 while installing), 0 while the request is still being queued, or -1
	 * once the download has left the service's list.
	 */
	public final int getDownloadApplicationInfoFromId(String id) {
		try {
			int i = indexOf(id);
			if (i >= 0) {
				return this.mDSInterface.getDownloadSize(i);
			}
		} catch (Exception e) {
		}
		return this.queuing ? 0 : -1;
	}

	/** Bytes downloaded, or -1 once the download has left the list. */
	public final int getDownloadedSizeApplicationInfoFromId(String id) {
		try {
			int i = indexOf(id);
			return i < 0 ? -1 : this.mDSInterface.getDownloadProgress(i);
		} catch (Exception e) {
			return -1;
		}
	}

	/** Error code of the last failed download (the service keeps it as its notification id). */
	public final int getDownloadApplicationGetLastErrorCode() {
		try {
			return this.mDSInterface.getNotificationId();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Engine call: uninstalls the game id (title for the notice) through the bound service. */
	public final void applicationUninstall(String id, String title) {
		this.mThreadHandler.sendMessage(this.mThreadHandler.obtainMessage(4098,
				new DeviceUtilApplicationData(null, id, null, title, null, null, null)));
	}

	/** Engine call: shows (1) or hides (0) the market spinner. */
	public final int setMarketProgressVisible(int visible) {
		this.mThreadHandler.post(new VisibilityRunnable(this, visible == 0 ? View.GONE : View.VISIBLE));
		return 0;
	}

	public final void applicationDownloadCancel(String id) {
		try {
			this.mDSInterface.cancelDownload(id);
		} catch (Exception e) {
		}
	}

	public final void unBindDLService() {
		try {
			getContext().unbindService(this.mServiceConnection);
		} catch (Exception e) {
		}
		this.mDSInterface = null;
	}

	private int indexOf(String id) throws Exception {
		for (int i = this.mDSInterface.getDownloadCount() - 1; i >= 0; i--) {
			if (id.equals(this.mDSInterface.getDownloadAppId(i))) {
				return i;
			}
		}
		return -1;
	}

	final void threadWait(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	final void showToast(String message) {
		this.mThreadHandler.sendMessage(this.mThreadHandler.obtainMessage(4096, message));
	}

	/** Values of one queued download or uninstall, handed to the handler. */
	static final class DeviceUtilApplicationData {
		private final String url, id, buildNo, title, developer, size, arg1;

		DeviceUtilApplicationData(String url, String id, String buildNo, String title, String developer, String size, String arg1) {
			this.url = url;
			this.id = id;
			this.buildNo = buildNo;
			this.title = title;
			this.developer = developer;
			this.size = size;
			this.arg1 = arg1;
		}

		String getUrl() { return url; }
		String getId() { return id; }
		String getBuildNo() { return buildNo; }
		String getTitle() { return title; }
		String getDeveloper() { return developer; }
		String getSize() { return size; }
		String getArg1() { return arg1; }
	}
}
