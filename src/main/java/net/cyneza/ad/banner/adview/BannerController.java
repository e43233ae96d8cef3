/*
 * start() is idempotent while running. Each start builds a single AdLoader and reuses it for every
 * tick, with the first load at delay 0. stop() interrupts the timer thread and clears the field,
 * so a later start() creates a new executor. Both methods lock the controller.
 */
package net.cyneza.ad.banner.adview;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.cyneza.ad.banner.AdView;
import net.cyneza.ad.banner.request.AdLoader;
import net.cyneza.ad.banner.util.AdSettings;

/**
 * Loads a banner for its AdView now and then every AdSettings.refreshInterval, on a thread of its
 * own, while started.
 */
public class BannerController {
	private final AdView adView;
	private ScheduledExecutorService timer = null;

	public BannerController(AdView adView) {
		this.adView = adView;
	}

	public synchronized void start() {
		if (timer != null) {
			return;
		}
		final AdLoader loader = new AdLoader(adView.getContext(), adView);
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleAtFixedRate(new Runnable() {
			public void run() {
				// load(true) runs on the timer's own thread, which meets AdLoader's rule against
				// the UI thread. With a fixed rate, a load slower than the interval delays the
				// next one rather than overlapping it, and a thrown exception cancels all later
				// runs.
				loader.load(true);
			}
		}, 0, AdSettings.refreshInterval, TimeUnit.MILLISECONDS);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}
}
