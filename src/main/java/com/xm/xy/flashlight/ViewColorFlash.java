/*
 * Cycles colours: onDraw fills the view with the colour at step nStep of pattern nPattern. The two
 * indices are volatile because change() writes them on a worker thread while next()/last() write
 * them on the UI thread, and onDraw reads them.
 */
package com.xm.xy.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The colour flash: fills the whole view with the current colour of the current pattern.
 * change() runs on a worker thread, next()/last() on the UI thread.
 */
public class ViewColorFlash extends View
{
	//闪烁方案，每个方案的颜色依次循环
	private static final int[][] PATTERNS = {
		{0xffff0000, 0xff0000ff},
		{0xffffffff, 0xff000000},
		{0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff},
	};

	private volatile int nState = 0;//1:闪烁中
	private volatile int nPattern = 0;
	private volatile int nStep = 0;

	public ViewColorFlash(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(int state) {
		nState = state;
	}

	public int getState() {
		return nState;
	}

	//下一个颜色
	public void change() {
		// Wraps within the current pattern. For example, in pattern 2, which has six colours, step
		// 5 becomes 0.
		nStep = (nStep + 1) % PATTERNS[nPattern].length;
	}

	//下一个闪烁方案
	public void next() {
		nPattern = (nPattern + 1) % PATTERNS.length;
		nStep = 0;
	}

	//上一个闪烁方案
	public void last() {
		// PATTERNS.length is added before subtracting so the result never goes negative. From
		// pattern 0: (0 + 3 - 1) % 3 = 2.
		nPattern = (nPattern + PATTERNS.length - 1) % PATTERNS.length;
		nStep = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] colors = PATTERNS[nPattern];
		// The modulo is taken again because change() on the worker thread can store a step of a
		// longer pattern just after next()/last() switch patterns. For example, step 4 read under
		// pattern 0, which has two colours, draws index 0 instead of overrunning.
		canvas.drawColor(colors[nStep % colors.length]);
	}
}
