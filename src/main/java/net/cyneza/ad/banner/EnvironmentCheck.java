/*
 * Returns true as soon as any of several Build fields matches a marker of the Android emulator
 * images; a single match is enough.
 */
package net.cyneza.ad.banner;

import android.os.Build;

/**
 * Tells an emulator from a phone by what android.os.Build reports.
 */
public class EnvironmentCheck {
	public boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.contains("sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for");
	}
}
