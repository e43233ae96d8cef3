/*
 * Every field is read with optString. Missing keys give null, except title, which falls back to an
 * empty string. ClickRunnable treats a null packageName as a non-app ad.
 */
package net.cyneza.ad.banner.model;

import org.json.JSONObject;

/**
 * One banner as the ad server delivers it. An ad that promotes an app names its package and the
 * server's ids of it; other ads leave them null.
 */
public class AdResult {
	public String aForm;
	public String title;
	public String link;
	public String packageName;
	public String downAppId;
	public String downAppIdEncode;

	public AdResult(JSONObject json) {
		aForm = json.optString("aForm", null);
		title = json.optString("title", "");
		link = json.optString("link", null);
		packageName = json.optString("packageName", null);
		downAppId = json.optString("downAppId", null);
		downAppIdEncode = json.optString("downAppIdEncode", null);
	}
}
