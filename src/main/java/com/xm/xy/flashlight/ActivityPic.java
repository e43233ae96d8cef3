/*
 * Shows a picture chosen by the "type" extra and turns a drag into a window brightness. The
 * picture is loaded and its effect applied before the content view is created, so the first draw
 * can already find the bitmap. Each touch goes to optMain as a down, move or up. After every move,
 * optMain's brightness is written into this window's attributes, so the change affects only this
 * activity's window and not the system setting.
 */
package com.xm.xy.flashlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xm.xy.operate.OptMain;
import com.xm.xy.operate.OptPic;
import com.xm.xy.operate.VerifyMothod;

/**
 * Shows OptPic's picture; a drag changes the window's brightness through OptMain.
 */
public class ActivityPic extends Activity
{
	private OptPic optPic = new OptPic();
	private OptMain optMain = new OptMain();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives type 0.
		int nType = getIntent().getIntExtra("type", 0);
		optPic.setContext(this);
		optPic.loadPic();
		optPic.getEffect(nType, 0);
		setContentView(new ViewPic(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates of the first pointer (index 0) only; further fingers are ignored.
		int x = VerifyMothod.getX(event, 0);
		int y = VerifyMothod.getY(event, 0);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			optMain.mouseDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			optMain.mouseMove(x, y);
			// The attributes are changed and then set back with setAttributes. Changing the copy
			// alone would leave the window as it was.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = optMain.getBright();
			getWindow().setAttributes(lp);
			break;
		case MotionEvent.ACTION_UP:
			optMain.mouseUp(x, y);
			break;
		}
		// Every action is reported as consumed, including ones the switch ignores.
		return true;
	}

	class ViewPic extends View
	{
		public ViewPic(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Nothing is drawn until optPic reports a bitmap. The null paint draws it at optPic's
			// position without filtering.
			if (optPic.isBmpAvailable()) {
				canvas.drawBitmap(optPic.getBmpBack(), optPic.getPosX(), optPic.getPosY(), null);
			}
		}
	}
}
