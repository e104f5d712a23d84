/*
 * Routes configuration and key events to a key handler that exists only on devices listing the
 * "xperiaplaycertified" system shared library; elsewhere both methods fall back to defaults.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;

public final class KeyHost
{
	private final char marker = '○';
	private Context context = null;

	// キーハンドラ
	private ConfigKeyHandler handler = null;

	// コンストラクタ
	KeyHost(Context context) {
		this.context = context;

		try{
			// 動作条件の確認
			PackageManager pma = context.getPackageManager();
			// The loop stops at the first match, so the handler is created at most once; any
			// lookup error leaves it null.
			for(String s : pma.getSystemSharedLibraryNames()){

				String a = "str:" + s;
				if(s.equals("xperiaplaycertified")) {
					handler = new KeySwapHandler(this);
					return;
				}
			}
		}catch(Exception e){
			String a = "error e:" + e;
		}
	}

	// コンフィグ情報からフラグを取得する
	public final int getConfigFlag(Configuration configuration) {
		// 1 is returned when no handler exists or the handler throws.
		int flag = 1;
		try {
			if(handler != null){
				flag = handler.getConfigFlags(configuration);
			}

		} catch (Exception e) {
		}
		return flag;
	}

	// ディスパッチキー
	public final void dispatchKey(KeyEvent keyEvent) {
		// With no handler, or if it throws, the key event is dropped silently.
		try {
			if(handler != null){
				handler.handleKeyEvent(keyEvent);
			}
		} catch (Exception e) {
		}
	}

}
