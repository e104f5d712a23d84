/*
 * Runnable that shows the MultiWebView and the web view at the given index, gives it focus and
 * marks it visible, then hides the other of the first two holders. Index 0 hides holder 1, and any
 * other index hides holder 0.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

/**
 * @file ShowPageTask.java
 * @brief Launcherカスタム部分で表示するWeb画面の切り替えを実行するクラス
 *
 */
final class ShowPageTask implements Runnable {
	private MultiWebView page;
	private int index;
	ShowPageTask (MultiWebView page, int index) {
		this.page = page;
		this.index = index;
	}
	@Override
	public final void run() {
		page.setVisibility(View.VISIBLE);
		MultiWebView.pageHolders[index].getWebView().setVisibility(View.VISIBLE);
		MultiWebView.pageHolders[index].getWebView().requestFocus(View.FOCUS_DOWN);
		MultiWebView.pageHolders[index].visible = true;
		if (0 == index) {
			MultiWebView.pageHolders[1].getWebView().setVisibility(View.GONE);
		} else {
			MultiWebView.pageHolders[0].getWebView().setVisibility(View.GONE);
		}
	}
}
