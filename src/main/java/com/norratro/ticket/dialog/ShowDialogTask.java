/*
 * Wraps building and showing a yes/no dialog in a Runnable, so callers can post it to a Handler
 * and have it shown on that handler's thread. The No button always gets a null listener, and any
 * failure while building or showing is logged instead of thrown.
 */
package com.norratro.ticket.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.galsanix.vividruntime.launcher.DebugLog;

final class ShowDialogTask implements Runnable
{

	private Context context = null;
	private int resId = -1;
	private DialogInterface.OnClickListener positiveListener = null;
	private DialogInterface.OnClickListener negativeListener = null;


	ShowDialogTask(Context context, int resId, DialogInterface.OnClickListener positiveListener)
	{
		this.context = context;
		this.resId = resId;
		this.positiveListener = positiveListener;
		this.negativeListener = null;
	}

	@Override
	public final void run()
	{

		try
		{

			new YesNoDialogBuilder(context, resId, positiveListener, negativeListener).show();

		}
		catch (Exception e)
		{
			DebugLog.error("uninstall error:" + e.toString());
		}

	}

}
