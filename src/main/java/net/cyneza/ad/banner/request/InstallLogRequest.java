/*
 * Copies the caller's fields and adds the app id, package and a signature. The signature covers
 * the downAppId, the start and end install times (epoch milliseconds taken from the input), the
 * screen orientation as text, and the package. The copy is then posted to /install.
 */
package net.cyneza.ad.banner.request;

import android.content.Context;
import android.os.Bundle;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import net.cyneza.ad.banner.SignUtil;
import net.cyneza.ad.banner.util.AdConfig;

/**
 * Logs an install to the ad server: the given fields, the app's id and package, and a
 * SignUtil.signWithDatesA signature over them.
 */
public class InstallLogRequest {
	private final Context context;
	private final Bundle input;

	public InstallLogRequest(Context context, Bundle input) {
		this.context = context;
		this.input = input;
	}

	/**
	 * Waits for the server's answer, or null when it can't be reached. The request itself runs on
	 * a thread of its own, as Android allows no network I/O on the UI thread that calls this.
	 */
	public ApiResult execute() {
		String appId = AdConfig.getAppId(context);
		String packageName = context.getPackageName();
		// Works on a copy, so the caller's bundle is left unchanged.
		final Bundle fields = new Bundle(input);
		fields.putString("appId", appId);
		fields.putString("packageName", packageName);
		fields.putString("sign", SignUtil.signWithDatesA(appId, AdConfig.getAppKey(context),
				input.getString("downAppId"), new Date(input.getLong("startInstall")),
				new Date(input.getLong("endInstall")),
				String.valueOf(context.getResources().getConfiguration().orientation), packageName));
		FutureTask<ApiResult> task = new FutureTask<ApiResult>(new Callable<ApiResult>() {
			public ApiResult call() {
				return ApiResult.post("/install", fields);
			}
		});
		new Thread(task).start();
		try {
			// Blocks the calling thread until the post finishes, which the two 10-second timeouts
			// bound to about 20 seconds. Any exception from get, including an interrupt, returns
			// null.
			return task.get();
		} catch (Exception e) {
			return null;
		}
	}
}
