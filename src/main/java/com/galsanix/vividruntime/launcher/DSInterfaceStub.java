/*
 * Server side of the DSInterface binder protocol: a subclass supplies the DSInterface methods, and
 * this class turns incoming transactions into calls on them. The constructor registers the object
 * under the interface descriptor, so asInterface hands callers in the same process the object
 * itself and gives other processes a DSInterfaceProxy over the binder. onTransact checks the
 * descriptor token, reads the arguments from the parcel in a fixed order, calls the matching
 * method, then writes a no-exception header followed by any result.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DSInterfaceStub
extends Binder
implements DSInterface
{
	public DSInterfaceStub() 
	{
		// Binding this object to the descriptor is what lets queryLocalInterface in asInterface
		// return it directly when caller and service share a process.
		this.attachInterface(this, "com.galsanix.vividruntime.launcher.DSInterface");
	}
	
	public static DSInterface asInterface(IBinder obj)
	{
		// A null binder yields null rather than a proxy.
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.galsanix.vividruntime.launcher.DSInterface");
		// Same process: the local object is returned, so calls are plain method calls with no
		// parceling.
		if (((iin != null) && (iin instanceof DSInterface))) {
			return ((DSInterface)iin);
		}
		// Other process: every call goes through the proxy, which must write its arguments in the
		// same order that these cases read them.
		return new DSInterfaceProxy(obj);
	}
	
	@Override
	public IBinder asBinder()
	{
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
		throws RemoteException 
	{
		// Codes 1 to 24 are this interface's own transactions, and each must match the code the
		// proxy sends for the same method.
		switch (code)
		{
			case INTERFACE_TRANSACTION:
			{
				// Answers a descriptor query with the same string the constructor registered.
				reply.writeString("com.galsanix.vividruntime.launcher.DSInterface");
				return true;
			}
			
			// Five strings in order, passed straight to addInstallItem; changing the read order shifts
			// every argument.
			case 1:
			{
				// Throws SecurityException before anything is read if the incoming parcel was not
				// started with this descriptor token.
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				String _arg3;
				_arg3 = data.readString();
				String _arg4;
				_arg4 = data.readString();
				this.addInstallItem(_arg0, _arg1, _arg2, _arg3, _arg4);
				// The reading side checks this header first for an exception; void methods write
				// nothing after it.
				reply.writeNoException();
				return true;
			}
			
			// Two strings for addUninstallItem.
			case 2:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				this.addUninstallItem(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			
			// Six strings for addFileDownload.
			case 3:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String _arg4 = data.readString();
				String _arg5 = data.readString();
				this.addFileDownload(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			
			// Two strings for addFileUninstallItem, read in the order they are passed.
			case 4:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				this.addFileUninstallItem(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			
			// No arguments; the int result is written after the no-exception header, which is the
			// order the reading side expects.
			case 5:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _result = this.getQueueState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 6:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				// This stub does no range check on the int and passes it unchanged.
				int _arg0 = data.readInt();
				int _result = this.getDownloadStatus(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 7:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				int _result = this.getDownloadProgress(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
 
			case 8:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getDownloadTitle(_arg0);
				reply.writeNoException();
				// A null result is written as a null string and is read back as null on the other
				// side.
				reply.writeString(_result);
				return true;
			}
			
			case 9:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getDownloadDeveloper(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			
			case 10:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getDownloadArg1(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}

			case 11:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getDownloadAppId(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			
			case 12:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getDownloadFilename(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			
			// Cases 13, 15, 16 and 23 take no arguments and reply with only the header.
			case 13:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				this.pauseDownloads();
				reply.writeNoException();
				return true;
			}
			
			case 14:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				// One string argument for cancelDownload.
				String _arg0;
				_arg0 = data.readString();
				this.cancelDownload(_arg0);
				reply.writeNoException();
				return true;
			}
			
			case 15:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				this.stopService();
				reply.writeNoException();
				return true;
			}
			
			case 16:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				this.resumeDownloads();
				reply.writeNoException();
				return true;
			}
			
			case 17:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _result = this.getPausedState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 18:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _result = this.getPendingCount();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 19:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				int _result = this.getDownloadType(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 20:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _result = this.getDownloadCount();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 21:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _result = this.getNotificationId();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			
			case 22:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				String _result = this.getPendingAppId(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			
			case 23:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				this.stopIfIdle();
				reply.writeNoException();
				return true;
			}
			
			case 24:
			{
				data.enforceInterface("com.galsanix.vividruntime.launcher.DSInterface");
				int _arg0 = data.readInt();
				int _result = this.getDownloadSize(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
		}
		
		// Codes not listed here fall through to Binder's default handling, which returns false for
		// codes it does not know.
		return super.onTransact(code, data, reply, flags);
	}
}
