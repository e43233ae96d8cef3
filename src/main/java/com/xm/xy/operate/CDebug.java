/*
 * Writes debug text to logcat under a single fixed tag.
 */
package com.xm.xy.operate;

import android.util.Log;

public class CDebug
{
	private static final String TAG = "flashlight";

	//输出调试信息
	public static void Print(String str) {
		Log.d(TAG, str);
	}
}
