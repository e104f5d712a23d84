/*
 * Dialog button listener for the single button of a JavaScript alert dialog built by
 * JacketChromeClient.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class AlertOkListener
implements DialogInterface.OnClickListener
{
	private JacketChromeClient owner;
	private JsResult result;

	AlertOkListener(JacketChromeClient jacketchromeclient, JsResult jsresult)
	{
		owner = jacketchromeclient;
		result = jsresult;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		// Confirming releases the page's JavaScript, which stays blocked at its alert() call until
		// the result is resolved.
		result.confirm();
	}
}
