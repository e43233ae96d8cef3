/*
 * Loads one fixed bitmap from the app assets and keeps a mutable RGB_565 copy of it for drawing at
 * a fixed position. setContext must be called before loadPic, because loading reads the assets
 * through the stored context.
 */
package com.xm.xy.operate;

import android.content.Context;
import android.graphics.Bitmap;

public class OptPic
{
	//静图位置
	private int nPosX = 0;
	private int nPosY = 0;
	
	private Bitmap bmpSrc = null;
	private Bitmap bmpBack = null;
	private Context mContext = null;
	public OptPic() {

	}
	
	public void setContext(Context c) {
		mContext = c;
	}

	
	public boolean loadPic() {
		bmpSrc = ImageProcess.LoadAssertsPic("pic_static/1.jpg", mContext.getAssets());
		bmpBack = bmpSrc.copy(Bitmap.Config.RGB_565, true);
		return true;
	}

	public boolean getEffect(int kind, int val) {
		return true;
	}
	
	//判断当前图片是否可用
	public boolean isBmpAvailable() {
		// False until loadPic has run, and false again once the copy is recycled.
		return (bmpBack != null && !bmpBack.isRecycled());
	}

	public Bitmap getBmpBack() {
		return bmpBack;
	}
	
	public int getPosX() {
		return nPosX;
	}
	
	public int getPosY() {
		return nPosY;
	}
}
