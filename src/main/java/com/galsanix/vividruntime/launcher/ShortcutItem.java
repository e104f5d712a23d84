/*
 * Holds one launcher shortcut entry: its id, label, developer and a 72x72 icon that is loaded
 * once, at construction, from the app's registered resource path moved onto external storage. If
 * the app is not registered or the image cannot be read or decoded, the icon stays null and the
 * item is still built. Items order by label, so a list of them can be sorted directly.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.FileInputStream;

public final class ShortcutItem implements Comparable {
	public String developer;
	public String id;
	public Bitmap icon;
	public String label;
	
	final LauncherShortcut owner;

	ShortcutItem(LauncherShortcut shortcut, String id, String label, String developer) {

		owner = shortcut;
		try {
			this.developer = developer;
			this.id = id;
			this.label = label;
			icon = loadIcon(shortcut.getApplicationContext(), id);
			return;
		} catch(Exception exception) {
			return;
		}
	}

	// アイコン画像を読み込み 72x72 に拡大縮小する
	private static Bitmap loadIcon(Context context, String id) {
		FileInputStream fileinputstream = null;
		String imgpath;
		Matrix matrix;
		Bitmap original;
		Bitmap icon72;
		try {
			AppInfo appinfo;
			appinfo = AppRegistry.getAppInfo(context, id);
			if (appinfo == null) {
				return null;
			}

			// String.replace swaps every "/res" in the icon path, so "/res/icon.png" becomes the
			// external storage root plus "/RuntimeApps/icon.png".
			imgpath = appinfo.icon.replace("/res", Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps");
			fileinputstream = new FileInputStream(imgpath);
			// decodeStream gives null for data it cannot decode; the following getWidth call then
			// throws, and the catch returns null.
			original = BitmapFactory.decodeStream(fileinputstream);
			int origWidth = original.getWidth();
			int origHeight = original.getHeight();
			matrix = new Matrix();

			// The two axes are scaled separately, so aspect ratio is not kept: a 144x96 image gets
			// factors 0.5 and 0.75 and ends up 72x72.
			matrix.postScale(((float)72) / (float)origWidth, ((float)72) / (float)origHeight);
			icon72 = Bitmap.createBitmap(original, 0, 0, origWidth, origHeight, matrix, true);

			return icon72;
		} catch(Exception exception1) {
			String msg;
			msg = "makeBitmap error : " + exception1.toString();
			return null;
		} finally {
			if (fileinputstream != null) {
				try {
					String msg="in close:" + fileinputstream;
				
					fileinputstream.close();
				} catch(Exception e){
				}
			}
		}
	}

	/**
	 * Case-sensitive String order on label; a non-ShortcutItem argument throws ClassCastException
	 * and a null label throws NullPointerException.
	 */
	public final int compareTo(Object obj) {
		return label.compareTo(((ShortcutItem)obj).label);
	}
}
