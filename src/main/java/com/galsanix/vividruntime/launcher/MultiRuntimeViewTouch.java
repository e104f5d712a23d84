/*
 * Turns touch events into Runtime.touchDown, touchMove and touchUp calls, keeping per-pointer
 * pressed state and last position. Screen coordinates are shifted by a start offset and divided by
 * a ratio before they are reported. onTouch uses no offset, while handleMotion applies the offset
 * set by the constructor or setSize.
 */
package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

// マルチタッチ対応のタッチリスナー

final class MultiRuntimeViewTouch
	extends NoOpTouchListener
{
	// 現在位置
	private boolean[] ispressing;
	/**
	 * x and y are indexed by pointer id, 256 slots each; -1 marks a pointer that is not pressed.
	 */
	private int[] x;
	private int[] y;
	/**
	 * Number of pointers currently pressed; it decides the first flag on a down and the last flag
	 * on an up.
	 */
	private int pressingcount = 0;

	// 描画開始位置のオフセット
	private int xreal = 0;		// 描画開始位置(X)
	private int yreal = 0;		// 描画開始位置(Y)
	private double ratio = 1;	// マルチタッチ時の拡大率

	// コンストラクタ
	public MultiRuntimeViewTouch() {
		super((byte) 0);
		resetPos();
	}

	public MultiRuntimeViewTouch(int x, int y, double r) {
		super((byte) 0);
		String msg = "MultiRuntimeViewTouch mDrawStartX:" + x + " mDrawStartY:" + y + " ratio:" + r;
		resetPos();
		xreal = x;
		yreal = y;
		ratio = r;
	}

	private void resetPos() {
		ispressing = new boolean[256];
		x = new int[256];
		y = new int[256];
		for (int i = 0; i < 256; ++i) {
			ispressing[i] = false;
			x[i] = -1;
			y[i] = -1;
		}
	}

	@Override
	public void setRatio(double r) {
		ratio = r;
		String msg = "setRatio ratio:" + ratio;
	}

	@Override
	public void setSize(int x, int y) {
		xreal = x;
		yreal = y;
		String msg = "setStartPosition x:" + xreal + " y:" + yreal;
	}

	@Override
	public void handleMotion(MotionEvent event) {
		String msg = "otherOnTouch :" + event;
		handleTouch(event,xreal,yreal);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		super.onTouch(view, event);
		handleTouch(event,0,0);
		return true;
	}

	private void handleTouch(MotionEvent event, int xStart, int yStart) {
		try {
			int eventType = event.getAction();
			int pointerIndex = event.getPointerId(0);
			int pointerId;
			if (event.getPointerCount() > 1) {
				// With several pointers, bits 8 to 15 of the action give the index of the pointer
				// that changed, whose id is then looked up; with one pointer, the first pointer's
				// id is used.
				int actionIndex = (eventType & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				try {
					pointerId = event.getPointerId(actionIndex);
				} catch (Exception e) {
					pointerId = pointerIndex;
				}
				pointerIndex = actionIndex;
			} else {
				pointerId = pointerIndex;
			}
			eventType &= MotionEvent.ACTION_MASK;
			// Pointer down and up (5 and 6) are folded into plain down and up (0 and 1), so one
			// branch handles both.
			if ((eventType < 7) && (eventType > 4)) {
				eventType -= 5;
			}
			switch (eventType) {
			case MotionEvent.ACTION_DOWN:
				if ((pointerId >= 0) && (pointerId < 256) && (ispressing[pointerId] == false)) {
					String msg = "down x:" + event.getX(pointerIndex) + " y:" + event.getY(pointerIndex);
					boolean first = (pressingcount == 0) ? true : false;
					// Example: raw x 300, offset 60, ratio 1.5 gives (300 - 60) / 1.5 = 160.
					int xpos = (int)((Math.round(event.getX(pointerIndex)) - xStart) / ratio);
					int ypos = (int)((Math.round(event.getY(pointerIndex)) - yStart) / ratio);
					++pressingcount;
					ispressing[pointerId] = true;
					x[pointerId] = xpos;
					y[pointerId] = ypos;
					Runtime.touchDown(pointerId, xpos, ypos, first);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					int pid = event.getPointerId(i);
					if ((pid >= 0) && (pid < 256) && (ispressing[pid] == true)) {
						int xpos = (int)((Math.round(event.getX(i)) - xStart) / ratio);
						int ypos = (int)((Math.round(event.getY(i)) - yStart) / ratio);
						// Moves are reported only when the scaled position changed, so sub-pixel
						// jitter sends nothing.
						if ((x[pid] != xpos) || (y[pid] != ypos)) {
							x[pid] = xpos;
							y[pid] = ypos;
							Runtime.touchMove(pid, xpos, ypos);
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean last;
				if ((pointerId >= 0) && (pointerId < 256) && (ispressing[pointerId] == true)) {
					--pressingcount;
					last = (pressingcount == 0) ? true : false;
					// The release reports the last stored position, not the event's position.
					Runtime.touchUp(pointerId, x[pointerId], y[pointerId], last);
					ispressing[pointerId] = false;
					x[pointerId] = -1;
					y[pointerId] = -1;
				}
				// When the gesture is cancelled, or the event holds only one pointer but others are
				// still marked pressed, every remaining pointer is released, so the last one sent
				// carries last = true and the state ends empty.
				if (((eventType == MotionEvent.ACTION_CANCEL) || (event.getPointerCount() == 1)) && (pressingcount > 0)) {
					for (int i = 0; i < 256; ++i) {
						if (ispressing[i] == true) {
							--pressingcount;
							last = (pressingcount == 0) ? true : false;
							Runtime.touchUp(i,x[i], y[i], last);
							ispressing[i] = false;
							x[i] = -1;
							y[i] = -1;
						}
					}
				}
				break;
			}
		} catch (Exception exception) {
		}
	}
}
