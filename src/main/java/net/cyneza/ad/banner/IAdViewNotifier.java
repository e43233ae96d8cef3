/*
 * One callback that receives the AdView which has just switched banners.
 */
package net.cyneza.ad.banner;

/**
 * Implemented by the library's caller: told each time an AdView switches to a new banner.
 */
public interface IAdViewNotifier {
	void onSwitchAdCb(AdView adView);
}
