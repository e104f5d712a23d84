/*
 * WebView client for the game menu that forwards page start and finish to GameMenuWebView hooks
 * and notifies its handler on page start. Load errors mark the view's page state and show a
 * localized error page instead.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;

import com.galsanix.vividruntime.utils.RuntimeUtils;

final class GameMenuWebViewClient
extends JacketWebViewClient
{
	private GameMenuWebView view;

	public GameMenuWebViewClient(GameMenuWebView webView, Context context)
	{
		super(webView, context);
		view = webView;
	}


	public final void onPageFinished(WebView webview, String url)
	{
	  view.pageLoading = false;
	  String msg="onPageFinished url:" + url;
	}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
	{
		String msg;
		msg="onPageStarted url:" + url;

	  // After an error, a message is sent only once loading is no longer in progress; without an
	  // error, every page start sends the other message.
	  if (view.pageErrorOccurred) {
		if (!view.pageLoading) {
		  Message message = view.handler.obtainMessage(327683);
		  view.handler.sendMessage(message);
		}
	  }
	  else {
		Message message = view.handler.obtainMessage(327682);
		view.handler.sendMessage(message);
	  }
	}

	public final void onReceivedError(WebView webview, int errCode, String description, String failingUrl)
	{
		String url;
		// The error flag is set before the error page loads, so its start closes the drawer;
		// replaceLocale fills the %locale% placeholder.
		view.pageErrorOccurred = true;
		url = "file:///android_asset/jacket/%locale%/view/error_nojacket.html";
		url = RuntimeUtils
			.replaceLocale(view.getContext(), url);
		webview.loadUrl(url);
	}
}
