/*
 * Binder interface, extending IInterface, whose methods query and control a remote service:
 * counts, per-position names, paths, URLs, titles and versions, overall state, install requests,
 * key-value pairs, and start, stop, pause and resume. Every call throws RemoteException, so
 * callers must handle failures of the remote side.
 */
package com.galsanix.vividruntime.launcher;

import android.os.IInterface;
import android.os.RemoteException;

public interface DSInterface
	extends IInterface
{
	public abstract int getCount(int i)
		throws RemoteException;

	public abstract int getFlags()
		throws RemoteException;

	public abstract int getIndex(int i)
		throws RemoteException;

	public abstract int getMode()
		throws RemoteException;

	public abstract String getName(int i)
		throws RemoteException;

	public abstract int getOffset(int i)
		throws RemoteException;

	public abstract String getPath(int i)
		throws RemoteException;

	public abstract int getSize()
		throws RemoteException;

	public abstract int getState()
		throws RemoteException;

	public abstract int getStatus(int i)
		throws RemoteException;

	public abstract int getTotal()
		throws RemoteException;

	public abstract String getUrl(int i)
		throws RemoteException;

	/**
	 * Both install calls take positional unnamed strings; the WithId form adds a sixth, so the
	 * argument order must match the implementation.
	 */
	public abstract void installPackage(String s, String s1, String s2, String s3, String s4)
		throws RemoteException;

	public abstract void installPackageWithId(String s, String s1, String s2, String s3, String s4, String s5)
		throws RemoteException;

	public abstract void pause()
		throws RemoteException;

	public abstract void resume()
		throws RemoteException;

	public abstract void setPair(String s, String s1)
		throws RemoteException;

	public abstract void setPath(String s)
		throws RemoteException;

	public abstract void start()
		throws RemoteException;

	public abstract void stop()
		throws RemoteException;
	
	public abstract String getDeveloper(int i)
			throws RemoteException;
	
	/**
	 * removePair takes a key and a value, matching the setPair that adds them.
	 */
	public abstract void removePair(String key, String value) throws RemoteException;

	public abstract String getTitle(int i)
			throws RemoteException;

	public abstract String getVersion(int i)
			throws RemoteException;

}
