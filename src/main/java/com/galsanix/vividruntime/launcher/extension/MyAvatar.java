package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.MultiWebView;
import com.galsanix.vividruntime.launcher.Runtime;

/**
 * Avatar extension: passes the engine's page calls to the Launcher's MultiWebView and lets its
 * pages call the engine from JavaScript.
 */
public class MyAvatar extends AbstractMyExtension {

	MultiWebView webView;
	private final Handler handler = new Handler();

	public MyAvatar(ExtensionManager man) {
		super(man);
	}

	/** Adds the JavaScript object name to avatar page requestId (0 or 1). */
	public int addJavascriptInterface(int requestId, String name) {
		if (webView == null) {
			return -1;
		}
		handler.post(new AvatarCallbackTask(this, requestId, name));
		return 0;
	}

	/** The engine's page calls, passed on to the MultiWebView (which posts them to the UI thread). */
	public int loadUrl2(int requestId, String url) {
		return webView.loadUrl2(requestId, url);
	}

	public int setPageVisibility(int requestId, int show) {
		return webView.setPageVisibility(requestId, show);
	}

	public void releasePage(int requestId) {
		webView.releasePage(requestId);
	}

	/** The object a page calls; each call goes to the engine with the page's id. */
	final class AvatarJSObj {
		private final int requestId;

		AvatarJSObj(int requestId) {
			this.requestId = requestId;
		}

		@JavascriptInterface
		public int call(String script, String argument) {
			return Runtime.AvatarJavaScript(requestId, script, argument, argument == null ? null : argument.getBytes());
		}
	}
}
