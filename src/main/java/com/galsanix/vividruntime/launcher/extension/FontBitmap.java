/*
 * Offscreen 8-bit alpha bitmap with a Canvas for drawing into it and a byte buffer of the same
 * size for reading the pixels back. Both dimensions are rounded up to multiples of 32. The usual
 * order is clear, draw on the canvas, copyPixelsToBuffer, then getPixels for the raw bytes.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.nio.Buffer;
import java.nio.ByteBuffer;

final class FontBitmap {
	/** the owner. */
	private MyFont font;
	
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
	
	public final byte[] getPixels() {
        return buffer.array();
    }
    public final Canvas getCanvas() {
        return canvas;
    }
    
    private int width;
    private int height;
    private Bitmap bitmap;
    private ByteBuffer buffer;
    private Canvas canvas;

    public FontBitmap(MyFont font, int width, int height) {
    	this.font = font;
    	this.width = 0;
    	this.height = 0;
    	this.bitmap = null;
    	this.buffer = null;
    	this.canvas = null;

        // Round up to a multiple of 32.
        this.width = (width + 31) & (~31);
        this.height = (height + 31) & (~31);

        // ALPHA_8 stores one byte per pixel, so width*height bytes hold the whole bitmap. For
        // example, a 100x40 request becomes 128x64 and an 8192-byte buffer.
        this.buffer = ByteBuffer.allocate(this.width * this.height);
        this.bitmap =
            Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
    }

    /**
     * Rewinding the position lets the next copy write from the first byte again.
     */
    public final void clear() {
        ((Buffer) buffer).position(0);
        bitmap.eraseColor(0x00000000);
    }
    
    public final void copyPixelsToBuffer() {
        try {
        	bitmap.copyPixelsToBuffer(buffer);
        } catch(Exception e) {
        	String e_log = "e:"+ e.toString();
        }
    }
    
    public final void recycle() {
        if (bitmap != null) {
        	bitmap.recycle();
            this.bitmap = null;
        }
    }
}
