/*
 * Chrome client for JacketView that shows JavaScript alert and confirm calls as native dialogs and
 * toggles the view's progress bar as pages load. The dialog buttons resolve the JsResult through
 * AlertOkListener, ConfirmClickListener and CancelClickListener, and a dialog dismissed with Back
 * cancels it.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JacketChromeClient
extends WebChromeClient
{
	private JacketView view;

	JacketChromeClient(JacketView jacketview)
	{
		super();
		view = jacketview;
	}

	/**
	 * Returning true tells WebView the app is showing the dialog, so the page stays blocked until
	 * the button listener resolves the result.
	 */
	public final boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult)
	{
		android.content.Context context = view.getContext();
		// The view's context must be an Activity, or the cast throws.
		Activity activity = (Activity)context;
		AlertDialog dialog = (new android.app.AlertDialog.Builder(activity)).setMessage(message)
			.setPositiveButton(android.R.string.ok, new AlertOkListener(this, jsresult))
			.setOnCancelListener(dialogInterface -> jsresult.cancel()).create();
		dialog.show();
		return true;
	}

	/**
	 * The positive button confirms and the negative button cancels, giving true or false to the
	 * page's confirm() call.
	 */
	public final boolean onJsConfirm(WebView webview, String url, String message, JsResult jsresult)
	{
		android.content.Context context = view.getContext();
		Activity activity = (Activity)context;
		AlertDialog dialog = (new android.app.AlertDialog.Builder(activity)).setMessage(message)
			.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this, jsresult))
			.setNegativeButton(android.R.string.cancel, new CancelClickListener(this, jsresult))
			.setOnCancelListener(dialogInterface -> jsresult.cancel()).create();
		dialog.show();
		return true;
	}

	public final void onProgressChanged(WebView webview, int progress)
	{
		try{
			// Progress above 36 hides the bar; 36 or below shows it. Exceptions are swallowed, so
			// a failing progress update never reaches WebView.
			int i = 36;
			if(view.progressBar != null) {
				if (progress > i) {
					view.progressBar.setVisibility(View.GONE);
				} else {
					view.progressBar.setVisibility(View.VISIBLE);
				}
			}
		} catch(Exception e){
		}
	}
}
