/*
 * Runnable that, when run, loads the stored URL into the web view held at the given index of
 * MultiWebView's static pageHolders array.
 */
package com.galsanix.vividruntime.launcher;

/**
 * @file LoadUrlTask.java
 * @brief Launcherカスタム部分のURLロードを実行するクラス
 *
 */
final class LoadUrlTask implements Runnable {
	private MultiWebView page;
	private String url;
	private int index;
	LoadUrlTask (MultiWebView page, String url, int index) {
		this.page = page;
		this.url = url;
		this.index = index;
	}
	@Override
	public final void run() {
		String dbgmsg = "loadUrl load:" + url;
		MultiWebView.pageHolders[index].getWebView().loadUrl(url);
	}
}
