/*
 * Sends each DSInterface call across a binder to the download service: every public method maps to
 * a fixed transaction code and argument list, and the private helpers build the request, wait for
 * the reply and read one int or string from it. call owns both parcels until it hands back the
 * reply, and then run, readInt or readString recycles it. The codes and the argument order must
 * match what the receiving side reads, or the values arrive shifted.
 */
package com.galsanix.vividruntime.launcher;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** DSInterface over the binder of a DownloadService in another process; codes and argument order as in DSInterfaceStub.onTransact. */
final class DSInterfaceProxy implements DSInterface {
	private final IBinder remote;

	DSInterfaceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * Writes the interface token, then each argument in order: an Integer as an int, anything else
	 * cast to String, so any other type throws ClassCastException. For getDownloadStatus(3), code
	 * 6 carries the token followed by the int 3.
	 */
	private Parcel call(int code, Object... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.galsanix.vividruntime.launcher.DSInterface");
			for (Object a : args) {
				if (a instanceof Integer) data.writeInt((Integer) a); else data.writeString((String) a);
			}
			// Flags 0 make this a synchronous call that blocks until the service replies.
			remote.transact(code, data, reply, 0);
			// Rethrows any exception the service wrote into the reply before a result is read.
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private void run(int code, Object... args) throws RemoteException {
		// For calls with no result, the reply is only checked for an exception and then recycled.
		call(code, args).recycle();
	}

	private int readInt(int code, Object... args) throws RemoteException {
		Parcel reply = call(code, args);
		try { return reply.readInt(); } finally { reply.recycle(); }
	}

	/**
	 * The position is the only argument; it is boxed to Integer, so call writes it with writeInt.
	 */
	private String readString(int code, int pos) throws RemoteException {
		Parcel reply = call(code, pos);
		try { return reply.readString(); } finally { reply.recycle(); }
	}

	/**
	 * Each method passes its arguments in parameter order; for example, addInstallItem sends
	 * title, path, filename, size and type under code 1.
	 */
	public void addInstallItem(String title, String path, String filename, String size, String type) throws RemoteException { run(1, title, path, filename, size, type); }
	public void addUninstallItem(String title, String packageName) throws RemoteException { run(2, title, packageName); }
	public void addFileDownload(String filename, String id, String type, String mime, String product, String size) throws RemoteException { run(3, filename, id, type, mime, product, size); }
	public void addFileUninstallItem(String title, String packageName) throws RemoteException { run(4, title, packageName); }
	public int getQueueState() throws RemoteException { return readInt(5); }
	public int getDownloadStatus(int pos) throws RemoteException { return readInt(6, pos); }
	public int getDownloadProgress(int pos) throws RemoteException { return readInt(7, pos); }
	public String getDownloadTitle(int pos) throws RemoteException { return readString(8, pos); }
	public String getDownloadDeveloper(int pos) throws RemoteException { return readString(9, pos); }
	public String getDownloadArg1(int pos) throws RemoteException { return readString(10, pos); }
	public String getDownloadAppId(int pos) throws RemoteException { return readString(11, pos); }
	public String getDownloadFilename(int pos) throws RemoteException { return readString(12, pos); }
	public void pauseDownloads() throws RemoteException { run(13); }
	public void cancelDownload(String appid) throws RemoteException { run(14, appid); }
	public void stopService() throws RemoteException { run(15); }
	public void resumeDownloads() throws RemoteException { run(16); }
	public int getPausedState() throws RemoteException { return readInt(17); }
	public int getPendingCount() throws RemoteException { return readInt(18); }
	public int getDownloadType(int pos) throws RemoteException { return readInt(19, pos); }
	public int getDownloadCount() throws RemoteException { return readInt(20); }
	public int getNotificationId() throws RemoteException { return readInt(21); }
	public String getPendingAppId(int pos) throws RemoteException { return readString(22, pos); }
	public void stopIfIdle() throws RemoteException { run(23); }
	public int getDownloadSize(int pos) throws RemoteException { return readInt(24, pos); }
}
