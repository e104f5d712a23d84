/*
 * Button listener that can start a stored intent from the given activity and can then finish that
 * activity.
 */
package com.norratro.ticket.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

final class StartActivityListener implements DialogInterface.OnClickListener
{

	private Intent intent = null;
	private Activity activity = null;
	private boolean finishOnClick;

	StartActivityListener(Intent intent, Activity activity, boolean finishOnClick)
	{
		this.intent = intent;
		this.activity = activity;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A null intent skips the launch. A failed launch is only logged, and the activity is
		// still finished when finishOnClick is set.
		if (intent != null)
		{
			try
			{
				activity.startActivity(intent);
			}
			catch (Exception e)
			{
				Log.e("StartActivityListener", "Could not start activity", e);
			}
		}
		if (finishOnClick)
			activity.finish();
	}
}
