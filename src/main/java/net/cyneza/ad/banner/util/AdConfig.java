/*
 * Stores settings in one private SharedPreferences file with a fixed name. Setters use apply(),
 * which updates memory at once and writes to disk later, so a following get already sees the
 * value. Getters return null when nothing is stored.
 */
package net.cyneza.ad.banner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The app's ad settings, kept in its SharedPreferences.
 */
public class AdConfig {
	private static final String PREFS = "net.cyneza.ad.banner";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setAppId(Context context, String appId) {
		prefs(context).edit().putString("appId", appId).apply();
	}

	public static String getAppId(Context context) {
		return prefs(context).getString("appId", null);
	}

	public static void setAppKey(Context context, String appKey) {
		prefs(context).edit().putString("appKey", appKey).apply();
	}

	public static String getAppKey(Context context) {
		return prefs(context).getString("appKey", null);
	}

	public static void setDebug(Context context, boolean isDBG) {
		prefs(context).edit().putBoolean("debug", isDBG).apply();
	}

	public static void saveInstallId(Context context, int id) {
		prefs(context).edit().putInt("installId", id).apply();
	}

	/** The app's version code, or 0 when the package manager does not know the app. */
	public static int getVersionCode(Context context) {
		try {
			// The version code comes from the PackageInfo of this app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
