/*
 * Draws and measures text using one TextPaint kept in a field that each call reconfigures, so
 * drawing and measuring with the same type, flag and size agree. Parameters arrive in int arrays
 * read in fixed order, and several methods write results back into later slots. renderText draws
 * into a pooled FontBitmap and returns its pixel bytes. drawString and drawStringEx draw into a
 * new ARGB bitmap, copy its pixels out with the given stride and recycle it. Flag bit 0 selects
 * bold and bit 1 italic throughout.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * FONT機能クラス
 * @category Platform Internal
 */
public final class MyFont extends AbstractMyExtension {

	/**
	 * Shared by every method; when a type code matches no case, the previous call's typeface
	 * stays.
	 */
	private TextPaint textPaint = null;//フォント描画用

	/**
	 * Reusable FontBitmaps, oldest first, at most four after each getBuffer call.
	 */
	private ArrayList bufferCache;
	public MyFont(ExtensionManager em) {
		super(em);
		bufferCache = new ArrayList();
	}

	/**
	 * 一文字ごとの文字幅を足し合わせて、文字列の描画幅を計算する。
	 */
	private int SystemFontGetStringSize(Paint pntFont, String str)
	{
		int results = 0;
		float[] fl = new float[str.length()];
		// getTextWidths fills one advance per character and returns how many it filled. The sum is
		// rounded up, e.g. 3.2 + 4.5 = 7.7 gives 8.
		int tail = pntFont.getTextWidths(str, fl);//文字数と描画幅を確認する
		double sum = 0;
		for (int i = 0; i < tail; i++) {
			sum += fl[i];//文字幅を足し合わせる
		}
		results = (int) Math.ceil(sum);
		
		String str_p = "sum:"+results;
		return results;
	}
	/**
	 * Type 0 is sans-serif, 1 monospace, 2 serif. Both flag bits give BOLD|ITALIC, which is bold
	 * italic.
	 */
	private TextPaint SystemFontcreateFontPaint(final int iSize, final int iLang,final int iType,final int iFlag)
	{
		if (textPaint==null) {textPaint = new TextPaint();} //ncesarioS haremos l'objeto nuevo en caso
		if (textPaint!=null) //esta preparada correctamente?
		{
			textPaint.setAntiAlias(true); //asignemos flag para anti-alias
			textPaint.setTextAlign(Paint.Align.LEFT); //asigna alineacion a Izquierda
			textPaint.setTextSize(iSize); //asigna tamano
			
			int fg = Typeface.NORMAL;
			if((iFlag&1)!=0)fg=Typeface.BOLD;
			if((iFlag&2)!=0)fg|=Typeface.ITALIC;

			if(iType==0)
				textPaint.setTypeface((Typeface.create(Typeface.SANS_SERIF, fg)));
			else if(iType==1)
				textPaint.setTypeface((Typeface.create(Typeface.MONOSPACE, fg)));
			else if(iType==2)
				textPaint.setTypeface((Typeface.create(Typeface.SERIF, fg)));
		}       
		return textPaint;
	}

	/**
	 * 1 maps to center and 2 to opposite; every other value, 0 included, gives normal alignment.
	 */
	private Layout.Alignment convertAlignment(int n){
		Layout.Alignment ret = Layout.Alignment.ALIGN_NORMAL;
		switch(n){
		case 1:
			ret = Layout.Alignment.ALIGN_CENTER;
			break;
		case 2:
			ret = Layout.Alignment.ALIGN_OPPOSITE;
			break;
		}
		return ret;
	}
	/**
	 * Same setup as SystemFontcreateFontPaint with a different argument order; types 0 and 1 both
	 * use the default typeface.
	 */
	private TextPaint createFontPaint(final int iType,final int iFlag,final int iSize)
	{
		if (textPaint==null) {textPaint = new TextPaint();} //ncesarioS haremos l'objeto nuevo en caso
		if (textPaint!=null) //esta preparada correctamente?
		{
			textPaint.setAntiAlias(true); //asignemos flag para anti-alias
			textPaint.setTextAlign(Paint.Align.LEFT); //asigna alineacion a Izquierda
			textPaint.setTextSize(iSize); //asigna tamano
			
			int fg = Typeface.NORMAL;
			if((iFlag&1)!=0)fg=Typeface.BOLD;
			if((iFlag&2)!=0)fg|=Typeface.ITALIC;

			if(iType==0)
				textPaint.setTypeface((Typeface.create(Typeface.DEFAULT, fg)));
			else if(iType==1)
				textPaint.setTypeface((Typeface.create(Typeface.DEFAULT, fg)));
		}       
		return textPaint;
	}

	private FontBitmap  getBuffer(int w,int h){
		FontBitmap ret = null;
		try {
		Iterator it = bufferCache.iterator();
		while(it.hasNext()){
			FontBitmap fbit = (FontBitmap)it.next();
			// Reuses a cached bitmap at least as large in both dimensions when the request covers
			// more than a quarter of its area. Example: 256x256 has area 65536, quarter 16384;
			// 200x100 (20000) reuses it, 100x100 (10000) does not.
			if(w<=fbit.getWidth() && h<=fbit.getHeight() && (w*h>(fbit.getWidth()*fbit.getHeight())>>2)){
				ret = fbit;
				fbit.clear();
				break;
			}
		}
		if(ret==null){
			ret = new FontBitmap(this,w,h);
			// Bitmaps with an area over 2048x1024 are used once and never cached.
			if(ret.getWidth()*ret.getHeight()<=2048*1024)
				bufferCache.add(ret);
		}
		// Only a newly added bitmap raises the count, so the evicted oldest entry is never the one
		// being returned.
		if(bufferCache.size()>4){
			((FontBitmap)bufferCache.get(0)).recycle();
			bufferCache.remove(0);
		}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}


	/**
	 * 指定されたフォント情報とパラメータで文字列から画像を作成。
	 * @category Font
	 * @param str 画像に表す文字列
	 * @param params 画像レンダリングパラメータ配列
	 * @return 画像のバイト列データ
	 */
	public final byte[] renderText(String str, int[] params) {
		String strLog = "renderText str:"+str;
		int parmIdx = 0;
		final int iSize = params[parmIdx++];
		final int iLang = params[parmIdx++];
		final int iType = params[parmIdx++];
		final int iFlag = params[parmIdx++];
		final int iOutW = params[parmIdx++];
		final int iOutH = params[parmIdx++];
		String str_p =
			"size:"+iSize+
			" locale:"+iLang+
			" type:"+iType+
			" flag:"+iFlag+
			" width:"+iOutW+
			" height:"+iOutH;
		//パラメータ
		int sy = 0;
		FontBitmap fb = null;
		try{
		// A null buffer makes the next line throw, and the outer catch then returns null.
		fb = getBuffer(iOutW, iOutH);
		if(fb.getBitmap()!=null){
		Canvas canvas = fb.getCanvas();
		//Bitmap access setting  -----------------------
		if (canvas!=null) // 生成に成功した?
		{
			TextPaint textPaint = SystemFontcreateFontPaint(iSize,iLang,iType,iFlag); //フォント生成する
			textPaint.setARGB(0xFF, 0, 0, 0); //描画色のセット
			// Bit 2 wraps text to iOutW with a StaticLayout; otherwise each newline-separated line
			// gets its own baseline.
			if ((iFlag&(1<<2))!=0)//自動折り返し
			{
				StaticLayout layout = new StaticLayout(str, textPaint,iOutW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f,false);
				layout.draw(canvas);
			} else {
				//レンダリング指定座標において描画し、次へ
				Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
				int ltop = -metrics.top;
				// Line height spans top to bottom: with top -20 and bottom 5, baselines fall at
				// 20, 45, 70.
				int lh = metrics.bottom + ltop;
				// split drops trailing empty strings, so trailing newlines add no lines.
				String[] strLines = str.split("\n");
				for(int i=0;i<strLines.length;i++)
				{
					String strLine = strLines[i];
					int size = SystemFontGetStringSize(textPaint,strLine);
					// Bit 3 truncates lines wider than iOutW. The ellipsis is measured and drawn
					// in type 0 (Typeface.NORMAL is 0). breakText keeps the prefix that fits in
					// the remaining width, and the ellipsis goes at that prefix's right bound
					// before the caller's type is restored.
					if((iFlag&(1<<3))!=0 && size > iOutW){
						try{
							//描画エリアを超えているので、自動省略する。
							Rect ellipsesSize = new Rect();
							textPaint = SystemFontcreateFontPaint(iSize,iLang,Typeface.NORMAL,iFlag);
							textPaint.getTextBounds("...", 0, "...".length(), ellipsesSize);						
							int ellipsesWidth = ellipsesSize.right;
							textPaint = SystemFontcreateFontPaint(iSize,iLang,iType,iFlag);
							int lineCutLength = textPaint.breakText(strLine, true, iOutW - ellipsesWidth, null);
							textPaint.getTextBounds(strLine.substring(0, lineCutLength), 0, strLine.substring(0, lineCutLength).length(), ellipsesSize);
							int strCutSize = ellipsesSize.right;
							canvas.drawText(strLine.substring(0, lineCutLength),0, sy+ltop,textPaint);
							textPaint = SystemFontcreateFontPaint(iSize,iLang,Typeface.NORMAL,iFlag);
							canvas.drawText("...",   strCutSize,  sy+ltop, textPaint);
							textPaint = SystemFontcreateFontPaint(iSize,iLang,iType,iFlag);
						}catch(Exception e){
							canvas.drawText(strLine, 0, sy+ltop, textPaint);
						}
					}else{
						canvas.drawText(strLine, 0, sy+ltop, textPaint);
					}
					
					sy+=lh;
				}
			} //measure
			fb.copyPixelsToBuffer();
		} // canvas validate
		} // bitmap validate
		// Reports the real buffer size, which exceeds the request when a larger cached bitmap was
		// reused; e.g. 100x20 served by 128x32 writes 128 and 32.
		params[4]= fb.getWidth();
		params[5]= fb.getHeight();
		return fb.getPixels();
		}catch(Exception e){
			String strErr = "e:"+e.toString();
			return null;
		}
	}

	/**
	 * 指定されたフォント情報で、フォントの高さとアセントを返す。
	 * @param params [0] タイプ [1] スタイルFlag [2] サイズ [3] 高さ(出力) [4] アセント(出力)
	 */
	public final void getFontInfo(int[] params) {
		int parmIdx = 0;
		int iType = params[parmIdx++];
		int iFlag = params[parmIdx++];
		int iSize = params[parmIdx++];
		final TextPaint p = createFontPaint(iType,iFlag,iSize);
		final Paint.FontMetricsInt metrics = p.getFontMetricsInt();
		int height;

		// Example: top -20 and bottom 5 give height 25 and ascent 20.
		height = -metrics.top+metrics.bottom;

		params[3] = height;
		params[4] = -metrics.top;
	}

	/**
	 * 文字出力時の文字列の高さを返す。
	 * @param strBuf String (UTF-8)
	 * @param params [0] 描画最大幅 [1] タイプ [2] スタイルFlag [3] サイズ [4] 行間
	 * @return 出力文字の高さ
	 * 
	 */
	public final int getHeightEx(String strBuf,int[] params){
		int parmIdx = 0;
		final int iOutW = params[parmIdx++];
		final int iType = params[parmIdx++];
		final int iFlag = params[parmIdx++];
		final int iSize = params[parmIdx++];
		final float spacingAdd =  (float)params[parmIdx++];
		final TextPaint textPaint = createFontPaint(iType,iFlag,iSize); //フォント生成する
		// params[4] is added in pixels between lines; the result is the wrapped height at width
		// iOutW.
		StaticLayout layout = new StaticLayout(strBuf, textPaint,iOutW, Layout.Alignment.ALIGN_NORMAL, 1.0f, spacingAdd,false);
		return layout.getHeight();
	}

	/**
	 * 文字出力時の文字列の大きさを返す。
	 * @param strBuf String (UTF-8)
	 * @param params [0] サイズ [1] 言語ID [2] タイプ [3] スタイルFlag [4] 描画最大幅
	 *               [5] 出力文字の幅 [6] 出力文字の高さ
	 */
	public final int getTextSize(String strBuf, int[] params) {
		String str_p = "getTextSize str:["+strBuf+"]";
		int parmIdx = 0;
		final int iSize = params[parmIdx++];
		final int iLang = params[parmIdx++];
		final int iType = params[parmIdx++];
		final int iFlag = params[parmIdx++];
		final int iOutW = params[parmIdx++];
		str_p =
			"size:"+iSize+
			" locale:"+iLang+
			" type:"+iType+
			" flag:"+iFlag
		;
		{
			TextPaint textPaint = SystemFontcreateFontPaint(iSize,iLang,iType,iFlag); //フォント生成する
			// With bit 2 the reported width is the layout width, which is iOutW itself rather than
			// the widest line.
			if ((iFlag&(1<<2))!=0)
			{
				StaticLayout layout = new StaticLayout(strBuf, textPaint,iOutW, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f,false);
				params[5] = layout.getWidth();
				params[6] = layout.getHeight();
			} else {
				Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
				int ltop = -metrics.top;
				int lh = metrics.bottom + ltop;
				int w = 0;
				int h = 0;

				int count = 0;
				String[] strLines = strBuf.split("\n");
				for(int i=0;i<strLines.length;i++)
				{
					String strLine = strLines[i];
					int size = SystemFontGetStringSize(textPaint,strLine);
					if (size>w)
						w = size;
					h+=lh;
					count++;
				}

				//幅
				params[5] = w;
				if ((iFlag&(1<<3))!=0 && params[5]>iOutW)
					params[5] = iOutW;
				//行はその行高さだけあるので、その行数をかけてトータル高さとする。
				h = lh*count;
				params[6] = h;
			} //measure
		}
		str_p =
			"w:"+params[5]+
			" h:"+params[6];
		// Results travel only through params; the return value is always 0.
		return 0;
	}

	/**
	 * 文字列の描画幅を返す。
	 * @category Font
	 */
	public final int getWidth(String strBuf, int[] params) {

		int widthMax= 0;
		final int iType = params[0];
		final int iFlag = params[1];
		final int iSize = params[2];
		Paint p = createFontPaint(iType, iFlag, iSize);
		Rect bounds = new Rect();
		p.getTextBounds(strBuf, 0,strBuf.length(), bounds);
		// The right bound is clamped to 1..2048, so an empty string reports 1.
		widthMax = bounds.right;
		if (widthMax<=0)widthMax=1;
		if (widthMax>2*1024)widthMax = 2*1024;
		return widthMax;
	}

	/**
	 * 停止処理
	 * @category Runtime Control
	 */
	@Override
	public final void stop() {
	}

	/**
	 * 文字列の描画色を変えて描画する
	 */
	public final int[] drawString(String strBuf, int[] params){
		//演算します。まずパラメータ配列を展開。
		int parmIdx = 0;
		final int iWidth = params[parmIdx++];
		final int iHeight = params[parmIdx++];
		final int iStride = params[parmIdx++];
		final int color = params[parmIdx++];
		final int iType = params[parmIdx++];		
		final int iFlag = params[parmIdx++];		
		final int iSize = params[parmIdx++];
		final int iOutW = params[parmIdx++];
		int[] resultBuf = null;
		//ここから文字列描画
		Bitmap b = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.TRANSPARENT);
		if(b!=null){
			Canvas c = new Canvas(b);
			Paint paint = createFontPaint(iType,iFlag,iSize);		
			paint.setColor(color);
			Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
			int ltop = -metrics.top;			
			// Truncation is chosen by bit 24 plus iOutW being narrower than the bitmap, not by the
			// measured text width. The ellipsis is measured and drawn in type 1.
			if((iFlag&(1<<24))!=0 && iOutW < iWidth){
				try{
					Rect ellipsesSize = new Rect();
					paint = createFontPaint(1,iFlag,iSize);
					paint.getTextBounds("...", 0, "...".length(), ellipsesSize);						
					int ellipsesWidth = ellipsesSize.right;
					paint = createFontPaint(iType,iFlag,iSize);
					int lineCutLength = paint.breakText(strBuf, true, iOutW - ellipsesWidth, null);
					paint.getTextBounds(strBuf.substring(0, lineCutLength), 0, strBuf.substring(0, lineCutLength).length(), ellipsesSize);
					int strCutSize = ellipsesSize.right;
					c.drawText(strBuf.substring(0, lineCutLength),0, ltop,paint);
					paint = createFontPaint(1,iFlag,iSize);
					c.drawText("...",   strCutSize,  ltop, paint);
				}catch(Exception e){
					c.drawText(strBuf, 0, ltop,paint);
				}
			}else{
				c.drawText(strBuf, 0, ltop,paint);
			}
			// getPixels needs a stride of at least iWidth; the array holds iHeight rows of iStride
			// ARGB ints.
			resultBuf = new int[iHeight*iStride];
			b.getPixels(resultBuf, 0, iStride, 0, 0,iWidth,iHeight);
			b.recycle();
		}
		return resultBuf;
	}
	public final int[] drawStringEx(String strBuf,int[] params){
		int parmIdx = 0;
		final int iWidth = params[parmIdx++];
		final int iHeight = params[parmIdx++];
		final int iStride = params[parmIdx++];
		final int color = params[parmIdx++];
		final int iType = params[parmIdx++];		
		final int iFlag = params[parmIdx++];		
		final int iSize = params[parmIdx++];
		final int iLineSpacing = params[parmIdx++];
		final int iAlign = params[parmIdx++];
		// params[9] first holds iHeight and is then replaced by the wrapped height, which may
		// exceed the bitmap and cut off lower lines.
		params[parmIdx] = iHeight;
		int[] resultBuf = null;
		//ここから文字列描画
		Bitmap b = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.TRANSPARENT);
		if(b!=null){
			Canvas c = new Canvas(b);
			TextPaint paint = createFontPaint(iType,iFlag,iSize);		
			paint.setColor(color);
			// iLineSpacing is added in pixels between lines, and iAlign goes through
			// convertAlignment.
			StaticLayout layout = new StaticLayout(strBuf, paint,iWidth, convertAlignment(iAlign), 1.0f, iLineSpacing,false);
			params[parmIdx] = layout.getHeight();
			layout.draw(c);
			resultBuf = new int[iHeight*iStride];
			b.getPixels(resultBuf, 0, iStride, 0, 0,iWidth,iHeight);
			b.recycle();
		}
		return resultBuf;
	}
}
