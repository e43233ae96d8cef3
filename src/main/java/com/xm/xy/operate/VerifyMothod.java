/*
 * Static helpers that read the pointer count and one pointer's coordinates from a touch event,
 * truncating the float coordinates to int.
 */
package com.xm.xy.operate;

import android.view.MotionEvent;

public class VerifyMothod {
	
	public static int getPointer(MotionEvent event){
		return event.getPointerCount();
	}
	
	public static int getX(MotionEvent event , int index){
		return (int)event.getX(index);
	}
	public static int getY(MotionEvent event , int index){
		return (int)event.getY(index);
	}

}
