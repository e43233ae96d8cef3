/*
 * The public views are written by SwitchRunnable. release() clears both before pushing the item
 * back, so a pooled item never holds views.
 */
package net.cyneza.ad.banner.pool;

import android.view.View;

import net.cyneza.ad.banner.AdPool;

/**
 * One pending banner switch: the view to take out and the view to put in.
 */
public class AdPoolItem {
	public View lastView;
	public View currentView;
	private final AdPool pool;

	public AdPoolItem(AdPool pool) {
		this.pool = pool;
	}

	/** Gives the item back to its pool once its switch is done. */
	public void release() {
		lastView = null;
		currentView = null;
		pool.release(this);
	}
}
