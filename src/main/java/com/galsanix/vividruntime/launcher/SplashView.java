/*
 * Splash screen view that paints a centered splash bitmap and a version line in the bottom-right
 * corner, only on its first onDraw call. setViewSize supplies the size used for layout, so it has
 * to be called before that first draw. In game center mode the bitmap is dropped and the text
 * becomes "Now Loading...".
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.norratro.vividruntime.gg_1249.R;

final class SplashView
	extends View
{
	private String versionText;
	private Bitmap splashBitmap;

	/**
	 * Set to 1 on the first onDraw; later calls draw nothing.
	 */
	private int drawn = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private final int margin = 20;

	public SplashView(Context context) {
		super(context);
		
		splashBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.splash);
		versionText = buildVersionText(context);
		// The context must be a Launcher, or this cast throws.
		if (((Launcher) getContext()).isGameCenterMode()) {
			versionText = "Now Loading...";
			splashBitmap = null;
		}
	}

	/**
	 * Builds text such as " Version 1.2 REL", with DBG for a debuggable build. When apiRoot is not
	 * primaryHost, the first market URL and "SERVER" are appended. If the package lookup fails,
	 * the version reads undefined and the build is marked REL.
	 */
	private static String buildVersionText(Context context) {
		String ver = "";
		String version = " Version ";
		String durl = "";
		boolean flag = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			ver = packageInfo.versionName;
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			ver = "undefined";
		}
		version = version + ver;
		if(flag){
			version = version + " DBG";
		} else {
			version = version + " REL";
		}

		if(!RuntimeConstants.apiRoot.equals(RuntimeConstants.primaryHost)){
			durl = RegionConfig.getInstance().getMarket(0);
			version = version + " " +  durl;
			version = version + " " + "SERVER";
		}
		return version;
	}

	public final void setViewSize(int width, int height) {
		String a;
		a = "setViewSize(" + width + ", " + height + ");";
		viewWidth = width;
		viewHeight = height;
	}


	@Override
	public void onDraw(Canvas canvas) {
		if (drawn == 0) {
			drawn = 1;
			// 起動画像描画
			try {
				if (splashBitmap != null) {
					int designDrawWidth = viewWidth;
					int designDrawHeight = viewHeight;

					int bitmapWidth = splashBitmap.getWidth();
					int bitmapHeight = splashBitmap.getHeight();

					// 画面幅が960以上かつSony Tablet Pの場合は中央補正を行う
					int wideWidth = 0;
					int wideHeight = 0;
					
					// タブレット時の補正位置
					Configuration configuration = getResources().getConfiguration();
					
					// On this device model at 960 or wider, the image moves left by a quarter of
					// the width in portrait, or up by a quarter of the height in landscape.
					if (android.os.Build.MODEL.equals("Sony Tablet P") && designDrawWidth >= 960) {
						if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
							wideWidth = -designDrawWidth / 4;
						} else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
							wideHeight = -designDrawHeight / 4;
						}
					}

					// Example: a 1024x600 view and a 480x320 bitmap give a top-left corner of
					// (272, 140).
					int targetX = (designDrawWidth - bitmapWidth) / 2 + wideWidth;
					int targetY = (designDrawHeight - bitmapHeight) / 2 + wideHeight;
					Rect bitmapRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
					Rect targetRect = new Rect(targetX, targetY, targetX + bitmapWidth, targetY + bitmapHeight);

					// ひとまず前の絵を消去する
					canvas.drawColor(Color.BLACK);

					// 新しい絵を描く
					canvas.drawBitmap(splashBitmap, bitmapRect, targetRect, null);
				}
			} catch (Exception e) {
			}
			try{
				// 画面解像度に合わせてTextSizeを変更する

				int designDrawWidth = viewWidth;
				int designDrawHeight = viewHeight;
				int fontsize = 20;
				// Text size is 10 when the shorter side is under 480, otherwise 20.
				int minsize = designDrawWidth  < designDrawHeight ? designDrawWidth : designDrawHeight;
				if(minsize < 480){
					fontsize = 10;
				}

				Paint textpaint = new Paint();
				textpaint.setTextAlign(Paint.Align.RIGHT);
				textpaint.setAntiAlias(true);
				textpaint.setTextSize(fontsize);
				// The text is drawn red when apiRoot is not primaryHost, otherwise grey.
				if(!RuntimeConstants.apiRoot.equals(RuntimeConstants.primaryHost)){
					textpaint.setColor(Color.RED);
				} else {
					textpaint.setColor(0xFFA0A0A0);
				}

				// With right alignment, the text ends one font size in from the right edge, and
				// its baseline sits one font size above the bottom.
				int vx = designDrawWidth - fontsize;
				canvas.drawText(versionText, vx, designDrawHeight - fontsize, textpaint);

			} catch (Exception e) {
			}
		}
	}

}
