/*
 * Holds one eagerly created instance with a plain HashMap of pending installs by package, read and
 * written without locking.
 */
package net.cyneza.ad.banner.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.cyneza.ad.banner.install.InstallVo;

/**
 * Installs that a banner click started and that are not yet seen, by package name. The ids and the
 * debug flag are kept by AdConfig; the tracker keeps the application context that the install
 * receivers are registered on.
 */
public class InstallTracker {
	private static final InstallTracker instance = new InstallTracker();

	public final Map<String, InstallVo> pendingInstalls = new HashMap<String, InstallVo>();
	public Context context;

	public static InstallTracker getInstance() {
		return instance;
	}

	public void init(Context context, String appId, String appKey, boolean isDBG) {
		// Keeps only the application context, so the tracker never holds an Activity. The other
		// arguments are ignored here.
		this.context = context.getApplicationContext();
	}
}
