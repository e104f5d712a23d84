/*
 * AlertDialog builder preset with a message, Yes/No buttons and the shared back-key handling. One
 * constructor takes a message resource and both handlers. The other takes a message string and
 * puts no listener on No, so No just closes the dialog.
 */
package com.norratro.ticket.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.galsanix.vividruntime.utils.RuntimeUtils;
import com.norratro.vividruntime.gg_1249.R;

public final class YesNoDialogBuilder extends AlertDialog.Builder
{

	public YesNoDialogBuilder(Context context, int strId,
			android.content.DialogInterface.OnClickListener yesButtonHandler,
			android.content.DialogInterface.OnClickListener noButtonHandler)
	{
		super(context);
		RuntimeUtils.attachBackKeyListener(this);
		setMessage(strId);
		setPositiveButton(R.string.Main_Yes, yesButtonHandler);
		setNegativeButton(R.string.Main_No, noButtonHandler);
	}

	public YesNoDialogBuilder(Context context, String str,
			android.content.DialogInterface.OnClickListener yesButtonHandler)
	{
		super(context);
		RuntimeUtils.attachBackKeyListener(this);
		setMessage(str);
		setPositiveButton(R.string.Main_Yes, yesButtonHandler);
		setNegativeButton(R.string.Main_No, null);
	}

}
