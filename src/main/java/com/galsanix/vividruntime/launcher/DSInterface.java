/*
 * Binder interface, extending IInterface, of the download service (DownloadListStub): queue
 * installs, uninstalls and file downloads, query the downloads by position, cancel, pause, resume
 * and stop. Every call throws RemoteException, so callers must handle failures of the remote side.
 */
package com.galsanix.vividruntime.launcher;

import android.os.IInterface;
import android.os.RemoteException;

public interface DSInterface
	extends IInterface
{
	public abstract void addInstallItem(String title, String path, String filename, String size, String type)
		throws RemoteException;

	public abstract void addUninstallItem(String title, String packageName)
		throws RemoteException;

	/**
	 * The six strings are positional: URL, app id, build number, title, developer, mode.
	 */
	public abstract void addFileDownload(String filename, String id, String type, String mime, String product, String size)
		throws RemoteException;

	public abstract void addFileUninstallItem(String title, String packageName)
		throws RemoteException;

	public abstract void stopService()
		throws RemoteException;

	public abstract void pauseDownloads()
		throws RemoteException;

	public abstract void resumeDownloads()
		throws RemoteException;

	public abstract void stopIfIdle()
		throws RemoteException;

	public abstract int getQueueState()
		throws RemoteException;

	public abstract int getPausedState()
		throws RemoteException;

	public abstract int getDownloadCount()
		throws RemoteException;

	public abstract int getDownloadStatus(int pos)
		throws RemoteException;

	public abstract int getDownloadProgress(int pos)
		throws RemoteException;

	public abstract int getDownloadType(int pos)
		throws RemoteException;

	public abstract int getDownloadSize(int pos)
		throws RemoteException;

	public abstract String getDownloadTitle(int pos)
		throws RemoteException;

	public abstract String getDownloadDeveloper(int pos)
		throws RemoteException;

	public abstract String getDownloadArg1(int pos)
		throws RemoteException;

	public abstract String getDownloadAppId(int pos)
		throws RemoteException;

	public abstract String getDownloadFilename(int pos)
		throws RemoteException;

	public abstract int getPendingCount()
		throws RemoteException;

	public abstract String getPendingAppId(int pos)
		throws RemoteException;

	public abstract void cancelDownload(String appid)
		throws RemoteException;

	public abstract int getNotificationId()
		throws RemoteException;
}
