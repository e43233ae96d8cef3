/*
 * Builds a form with the app id, package, banner pixel size, ad type 1 and a signature over those
 * values, and posts it to /banner. A null answer, a non-zero code, or data that is not a JSON
 * object ends the load with a log line. Otherwise the AdResult is handed to the AdView on the main
 * looper.
 */
package net.cyneza.ad.banner.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import net.cyneza.ad.banner.AdView;
import net.cyneza.ad.banner.SignUtil;
import net.cyneza.ad.banner.model.AdResult;
import net.cyneza.ad.banner.model.BannerSize;
import net.cyneza.ad.banner.util.AdConfig;
import net.cyneza.ad.banner.util.Logger;

/**
 * Asks the ad server for a banner for this app and hands it to the AdView, if one is given, on
 * the UI thread.
 */
public class AdLoader implements Runnable {
	private static final String TAG = "----->";
	private static final int AD_TYPE_BANNER = 1;
	private final Context context;
	private final AdView adView;

	public AdLoader(Context context, AdView adView) {
		this.context = context;
		this.adView = adView;
	}

	/**
	 * @param wait true to load on the calling thread, which must not be the UI thread; false to
	 *             load on a new thread
	 */
	public void load(boolean wait) {
		if (wait) {
			run();
		} else {
			new Thread(this).start();
		}
	}

	public void run() {
		// If AdConfig was never given an id or key, these are null. A null value reaches the form
		// as the text "null" through String.valueOf.
		String appId = AdConfig.getAppId(context);
		String packageName = context.getPackageName();
		int width = BannerSize.getWidth(), height = BannerSize.getHeight();
		Bundle fields = new Bundle();
		fields.putString("appId", appId);
		fields.putString("packageName", packageName);
		fields.putInt("width", width);
		fields.putInt("height", height);
		fields.putInt("adType", AD_TYPE_BANNER);
		fields.putString("sign", SignUtil.signWithModelAndVersion(appId, AdConfig.getAppKey(context),
				packageName, width, height, AD_TYPE_BANNER));
		ApiResult result = ApiResult.post("/banner", fields);
		// opt returns null for a missing "data", which also fails the instanceof check.
		if (result == null || result.code != 0 || !(result.data instanceof JSONObject)) {
			Logger.e(TAG, "[AdLoader]load() no banner: " + (result == null ? "no answer" : result.data));
			return;
		}
		final AdResult ad = new AdResult((JSONObject) result.data);
		Logger.d(TAG, "[AdLoader]load() aForm=" + ad.aForm);
		if (adView != null) {
			// The main looper is used because the AdView may only be changed on the UI thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					adView.notifyAdReached(ad);
				}
			});
		}
	}
}
