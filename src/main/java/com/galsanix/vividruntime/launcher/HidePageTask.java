/*
 * Runnable that hides MultiWebView's shared progress bar and the web view at the given index of
 * its static pageHolders array, then marks that holder not visible.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

/**
 * @file HidePageTask.java
 * @brief Launcherカスタム部分で表示するWeb画面の非表示を実行するクラス
 *
 */
final class HidePageTask implements Runnable {
	private MultiWebView page;
	private int index;
	HidePageTask (MultiWebView page, int index) {
		this.page = page;
		this.index = index;
	}
	@Override
	public final void run() {
		MultiWebView.progressBar.setVisibility(View.GONE);
		MultiWebView.pageHolders[index].getWebView().setVisibility(View.GONE);
		MultiWebView.pageHolders[index].visible = false;
	}
}
