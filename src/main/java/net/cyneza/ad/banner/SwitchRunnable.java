/*
 * Runs the switch on whatever thread posts it. It removes the old view, adds the new one filling
 * the container in both directions, and then returns the item to its pool.
 */
package net.cyneza.ad.banner;

import android.view.ViewGroup;

import net.cyneza.ad.banner.pool.AdPoolItem;

/**
 * Takes the source's last banner out of the container and puts its current one in. The two views
 * are read when the switch is posted, so switches that queue up run in order.
 */
public class SwitchRunnable implements Runnable {
	private final AdView container;
	private final AdPoolItem item;

	public SwitchRunnable(AdView container, AdPoolItem item, AdView source) {
		this.container = container;
		this.item = item;
		item.lastView = source.lastView;
		item.currentView = source.currentView;
	}

	public void run() {
		container.removeView(item.lastView);
		container.addView(item.currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Must come last, because release() clears both views that the two lines above use.
		item.release();
	}
}
