/*
 * Screen width, height and density shared as static fields. They stay 0 until filled, and ViewMain
 * falls back to other values when they are.
 */
package com.xm.xy.operate;

public class MyData
{
	//屏幕宽高及密度，由flashlight.onCreate填入
	public static int nScreenW = 0;
	public static int nScreenH = 0;
	public static float nDensity = 0;
}
