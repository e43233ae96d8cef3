package com.xm.xy.operate;

public class OptMain
{
	//亮度
	public float fBright = 1.0f;//亮度
	private int nViewHeight = 0;
	
	//定义上一个记录位置
	public int nLastX = 0;//上一次记录水平坐标
	public int nLastY = 0;//上一次记录竖直坐标
	//通过X还是通过Y
	private int nUseX = 0;//0未确定   1:X   2:Y
	
	public OptMain() {
		nViewHeight = MyData.nScreenH;
	}
	
	public void mouseDown(int x, int y) {
		nLastX = x;
		nLastY = y;
		nUseX = 0;
	}
	
	public void mouseMove(int x, int y) {
		try {
			if (0 == nUseX) {
				// The first move after a press fixes the drag axis to whichever offset is larger;
				// a tie picks Y.
				if (Math.abs(x-nLastX) > Math.abs(y-nLastY)) {
					nUseX = 1;
				} else {
					nUseX = 2;
				}
			}
			if (1 == nUseX) {
				// Each move adds the offset since the last recorded point as a fraction of the
				// screen width, e.g. 540 px on a 1080-wide screen adds 0.5.
				fBright += (float)(x-nLastX)/MyData.nScreenW;
			} else if (2 == nUseX) {
				fBright += (float)(y-nLastY)/MyData.nScreenH;
			}
			nLastX = x;
			nLastY = y;
			// Brightness always stays within 0.0 to 1.0.
			if (fBright < 0.0f) {
				fBright = 0.0f;
			} else if (fBright > 1.0f) {
				fBright = 1.0f;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getBright() {
		return fBright;
	}
	
	public void mouseUp(int x, int y) {
		nLastX = -1;
		nLastY = -1;
	}
}
