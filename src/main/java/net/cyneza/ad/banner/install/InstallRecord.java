/*
 * Holds the two ids that ClickRunnable copies from an AdResult's downAppId and downAppIdEncode.
 */
package net.cyneza.ad.banner.install;

/** The ad server's ids of an app that an ad promotes. */
public class InstallRecord {
	public String id;
	public String encodedId;

	public InstallRecord(String id, String encodedId) {
		this.id = id;
		this.encodedId = encodedId;
	}
}
