/*
 * Converts dp to pixels with the system display metrics, and the cast truncates. At density 2.75
 * this gives 880×137.5, stored as 880×137.
 */
package net.cyneza.ad.banner.model;

import android.content.res.Resources;

/**
 * The standard 320×50 dp banner, in pixels of this screen.
 */
public class BannerSize {
	private static final int WIDTH_DP = 320;
	private static final int HEIGHT_DP = 50;

	public static int getWidth() {
		return (int) (WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getHeight() {
		return (int) (HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
	}
}
