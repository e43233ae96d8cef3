/*
 * Lazily created singleton that supplies named key strings for request signing. Once initialized,
 * each getKeyM accessor decrypts the secondary key of its slot with the primary key of the same
 * slot through KeyedCipher; before that it returns a fixed placeholder string. The show and find
 * banner keys are fixed strings in every case.
 */
package net.cyneza.ad.banner;

import java.util.HashMap;

public class KeyHolder {
	private static KeyHolder instance = null;

	/**
	 * Keyed by slot name; each value is the key that decrypts the matching entry in secondaryKeys.
	 */
	private HashMap primaryKeys = null;
	private HashMap secondaryKeys = null;
	private boolean initialized = false;
	/**
	 * Getters read slot n through KEY_NAMES[n-1]; for example, getKeyM7 reads index 6, which is
	 * "m7".
	 */
	private String[] KEY_NAMES = {"m1", "m2", "m3", "m4", "m5", "m6", "m7"};

	private KeyHolder() {
	}

	public static KeyHolder getInstance() {
		if (instance == null) {

			instance = new KeyHolder();
		}

		return instance;
	}
	public String getKeyM2() {
		String ret = null;
		if (initialized) {
			String primaryKey = (String) primaryKeys.get(KEY_NAMES[1]);
			String secondaryKey = (String) secondaryKeys.get(KEY_NAMES[1]);
			// If either map lacks the slot, the result stays null.
			if (primaryKey != null && secondaryKey != null) {
				KeyedCipher cipher = new KeyedCipher(primaryKey);
				ret = cipher.decrypt(secondaryKey);
			}

		} else {
			ret = "YOUR_KEY_M2";
		}
		return ret;
	}
	public String getKeyM3() {
		String ret = null;
		if (initialized) {
			String primaryKey = (String) primaryKeys.get(KEY_NAMES[2]);
			String secondaryKey = (String) secondaryKeys.get(KEY_NAMES[2]);
			if (primaryKey != null && secondaryKey != null) {
				KeyedCipher cipher = new KeyedCipher(primaryKey);
				ret = cipher.decrypt(secondaryKey);
			}

		} else {
			ret = "YOUR_KEY_M3";
		}
		return ret;
	}
	public String getKeyM4() {
		String ret = null;
		if (initialized) {
			String primaryKey = (String) primaryKeys.get(KEY_NAMES[3]);
			String secondaryKey = (String) secondaryKeys.get(KEY_NAMES[3]);
			if (primaryKey != null && secondaryKey != null) {
				KeyedCipher cipher = new KeyedCipher(primaryKey);
				ret = cipher.decrypt(secondaryKey);
			}

		} else {
			ret = "YOUR_KEY_M4";
		}
		return ret;
	}


	public String getKeyM7() {
		String ret = null;
		if (initialized) {
			String primaryKey = (String) primaryKeys.get(KEY_NAMES[6]);
			String secondaryKey = (String) secondaryKeys.get(KEY_NAMES[6]);
			if (primaryKey != null && secondaryKey != null) {
				KeyedCipher cipher = new KeyedCipher(primaryKey);
				ret = cipher.decrypt(secondaryKey);
			}

		} else {
			ret = "YOUR_KEY_M7";
		}
		return ret;
	}
	public String getShowBannerKey() {
		return "YOUR_SHOW_BANNER_KEY";
	}
	public String getFindBannerKey() {
		return "YOUR_FIND_BANNER_KEY";
	}
}
