package com.adview;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the outside ad SDK's view, which no registry serves: an empty RelativeLayout with
 * the constructor that flashlight calls. It loads and shows no ads.
 */
public class AdViewLayout extends RelativeLayout {
	public AdViewLayout(Activity activity, String key) {
		super(activity);
	}
}
