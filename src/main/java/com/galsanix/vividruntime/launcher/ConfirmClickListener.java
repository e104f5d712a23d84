/*
 * Dialog button listener that accepts a pending JavaScript confirm; JacketChromeClient attaches it
 * to the positive button.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener
implements DialogInterface.OnClickListener
{
	private JacketChromeClient owner;
	private JsResult result;

	ConfirmClickListener(JacketChromeClient jacketchromeclient, JsResult jsresult)
	{
		owner = jacketchromeclient;
		result = jsresult;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Confirming releases the page's JavaScript, whose confirm() call then returns true.
		result.confirm();
	}
}
