/*
 * Stores the app id, key and debug flag once, starts install tracking and then triggers an ad
 * load. Any later init call skips that setup and only triggers another load.
 */
package net.cyneza.ad.banner;

import android.content.Context;

import net.cyneza.ad.banner.request.AdLoader;
import net.cyneza.ad.banner.util.AdConfig;
import net.cyneza.ad.banner.util.InstallTracker;

public class AdBannerManager {
    /**
     * Read and written only under lock, so concurrent init calls cannot both run the one-time
     * setup.
     */
    private static boolean initialized = false;
    private static Object lock = new Object();

    /**
     * 获取SDK版本号标识
     * @return SDK版本号标识. 格式android_v$(major).$(minor).$(revision)
     */
    public static String getSdkVersion() {
        // The version is fixed, so the result is always android_v2.2.2.
        return "android_v" + "2.2.2";
    }
    /**
     * 初始化SDK
     * @param context 用户的应用程序环境
     * @param appId 来自于开发者中心的id
     * @param appKey 来自于开发者中心的key
     * @param isDBG SDK运行于开发模式
     */
    public static void init(Context context,String appId,String appKey,boolean isDBG){
        synchronized(lock){
            if(initialized){
                // A repeat call ignores the appId, appKey and isDBG passed to it.
                new AdLoader(context,null).load(false);
                return;
            }
            initialized = true;
            AdConfig.setAppId(context, appId);
            AdConfig.setAppKey(context, appKey);
            AdConfig.setDebug(context, isDBG);
            InstallTracker.getInstance().init(context, appId, appKey, isDBG);
            new AdLoader(context, null).load(false);
        }
    }
}
