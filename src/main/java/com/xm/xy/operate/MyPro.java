/*
 * Counts the entries that AssetManager lists under a folder. An exception or a null listing gives
 * 0.
 */
package com.xm.xy.operate;

import android.content.res.AssetManager;

public class MyPro
{
	/**
	 * How many files the asset folder holds; 0 when it is missing or cannot be listed.
	 */
	public static int getAssertsFileNum(String folder, AssetManager am) {
		try {
			String[] names = am.list(folder);
			return names == null ? 0 : names.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
