/*
 * Mutable statics read at use time. ApiResult reads serverUrl on each request, while
 * BannerController reads refreshInterval only in start(), so later changes do not affect a running
 * timer.
 */
package net.cyneza.ad.banner.util;

/**
 * Settings of the ad library.
 */
public class AdSettings {
	/** The ad server's address: this machine, where the stand-in in stubs/ listens by default. */
	public static String serverUrl = "http://localhost:8787";
	/** Milliseconds between two banner loads of a visible AdView. */
	public static long refreshInterval = 30000;
	/** With hiding on, apps whose version code has reached hideVersion show no ads. */
	public static boolean hideEnabled = false;
	/**
	 * Integer.MAX_VALUE means no real version code reaches it.
	 */
	public static int hideVersion = Integer.MAX_VALUE;
}
