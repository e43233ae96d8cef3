/*
 * A free list of AdPoolItems. acquire() reuses the most recently released item or creates one
 * bound to this pool. Both methods lock the pool.
 */
package net.cyneza.ad.banner;

import java.util.ArrayDeque;

import net.cyneza.ad.banner.pool.AdPoolItem;

/**
 * Reuses the items of finished banner switches.
 */
public class AdPool {
	private final ArrayDeque<AdPoolItem> free = new ArrayDeque<AdPoolItem>();

	public synchronized AdPoolItem acquire() {
		AdPoolItem item = free.poll();
		return item != null ? item : new AdPoolItem(this);
	}

	public synchronized void release(AdPoolItem item) {
		free.push(item);
	}
}
