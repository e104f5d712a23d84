package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.MultiWebView;
import com.galsanix.vividruntime.launcher.Runtime;

/**
 * Avatar extension: lets the pages of the Launcher's MultiWebView call the engine from JavaScript.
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
