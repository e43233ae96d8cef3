/*
 * Handles a banner click. A failure to open the link is only logged, and tracking still goes ahead
 * for app ads. The pending install is stored by package name with the click time. A receiver for
 * package added or replaced broadcasts is then registered on InstallTracker's context, which
 * InstallTracker.init must have set before any click.
 */
package net.cyneza.ad.banner;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Date;

import net.cyneza.ad.banner.install.InstallRecord;
import net.cyneza.ad.banner.install.InstallVo;
import net.cyneza.ad.banner.model.AdResult;
import net.cyneza.ad.banner.util.InstallTracker;
import net.cyneza.ad.banner.util.Logger;

/**
 * A click on a banner: opens its link. For an ad that promotes an app, the install is tracked from
 * now on, and an InstallReceiver watches for that app's package.
 */
public class ClickRunnable implements Runnable {
	private static final String TAG = "----->";
	private final AdView adView;
	private final AdResult ad;

	public ClickRunnable(AdView adView, AdResult ad) {
		this.adView = adView;
		this.ad = ad;
	}

	public void run() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link));
			// NEW_TASK is needed because the view's context need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			adView.getContext().startActivity(intent);
		} catch (Exception e) {
			Logger.e(TAG, "[ClickRunnable]run() can't open " + ad.link + ": " + e);
		}
		// Ads without a package stop here and track nothing.
		if (ad.packageName == null) {
			return;
		}
		InstallVo vo = new InstallVo();
		vo.record = new InstallRecord(ad.downAppId, ad.downAppIdEncode);
		vo.startDate = new Date();
		// A second click for the same package replaces the entry, which restarts its start date.
		InstallTracker.getInstance().pendingInstalls.put(ad.packageName, vo);

		InstallReceiver receiver = new InstallReceiver();
		receiver.filterPackageName = ad.packageName;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI, so without this scheme the filter matches none
		// of them.
		filter.addDataScheme("package");
		InstallTracker.getInstance().context.registerReceiver(receiver, filter);
	}
}
