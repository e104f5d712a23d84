/*
 * Dialog button listener that rejects a pending JavaScript confirm; JacketChromeClient attaches it
 * to the negative button.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener
implements DialogInterface.OnClickListener
{
	private JacketChromeClient owner;
	private JsResult result;

	CancelClickListener(JacketChromeClient jacketchromeclient, JsResult jsresult)
	{
		owner = jacketchromeclient;
		result = jsresult;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Cancelling releases the page's JavaScript, whose confirm() call then returns false.
		result.cancel();
	}
}
