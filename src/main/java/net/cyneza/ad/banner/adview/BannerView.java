/*
 * Builds the banner text view through create() and forwards clicks to a runnable set afterwards.
 */
package net.cyneza.ad.banner.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.cyneza.ad.banner.IAdViewNotifier;
import net.cyneza.ad.banner.model.AdResult;

/**
 * Shows one banner: its title, white on blue, centred. A click runs the click runnable.
 */
public class BannerView extends TextView implements View.OnClickListener {
	private Runnable clickRunnable = null;

	/**
	 * Private, so views are built only through create().
	 */
	private BannerView(Context context) {
		super(context);
	}

	public static BannerView create(Context context, AdResult ad, IAdViewNotifier notifier) {
		BannerView view = new BannerView(context);
		view.setText(ad.title);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xff1565c0);
		view.setGravity(Gravity.CENTER);
		// A long title stays on one line.
		view.setSingleLine(true);
		// The view listens to itself, so clicks reach clickRunnable. Until setClickRunnable is
		// called, a click does nothing.
		view.setOnClickListener(view);
		return view;
	}

	public void setClickRunnable(Runnable runnable) {
		clickRunnable = runnable;
	}

	public void onClick(View v) {
		if (clickRunnable != null) {
			clickRunnable.run();
		}
	}
}
