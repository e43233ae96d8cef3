/*
 * Builds request signatures by joining a key from KeyHolder with request fields in a fixed order
 * and hashing the result with HashUtil. Every method returns the fixed value "123456789" when
 * EnvironmentCheck reports an emulator, and null if building or hashing throws. The date-based
 * signatures format times in UTC with milliseconds, and the device-bound ones append Build.MODEL,
 * using "unknown" when the model is null or empty. The order of appends is part of each signature,
 * so changing it changes the hash.
 */
package net.cyneza.ad.banner;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SignUtil {
	/**
	 * SimpleDateFormat is not thread-safe; the two methods that use it are static synchronized, so
	 * their calls never run at once.
	 */
	private static SimpleDateFormat dateFormat;
	private static TimeZone gmtZone;

	static {
		// An instant renders as year-month-day, a literal T, hours:minutes:seconds, a dot, three
		// digits of milliseconds and a literal Z.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
		// GMT+0 makes the literal Z suffix match the offset actually used.
		gmtZone = TimeZone.getTimeZone("GMT+0");
		dateFormat.setTimeZone(gmtZone);
	}

	public static String signWithPackageKey(String appId, String brandId, String placement, String packageName) {

		String result = null;

        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                final StringBuffer content = new StringBuffer();
                // StringBuffer appends a null field as the text "null", so null arguments still
                // produce a hash.
                content.append(KeyHolder.getInstance().getKeyM7()).append(appId).
                        append(brandId).
                        append(placement).
                        append(packageName);

                result = HashUtil.hash(content.toString());
            } catch (Exception e) {
            }
        }

		return result;
	}

	public static synchronized String signWithDatesA(String appId, String brandId, String placement, Date startDate, Date endDate, String orientation, String packageName) {
		String result = null;

        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                String model = Build.MODEL;
                if (model == null || model.length() == 0) {
                    model = "unknown";
                }
                final StringBuffer content = new StringBuffer();

                // The orientation sits between the two formatted dates. A null startDate or
                // endDate makes format throw, so the signature is null.
                content.append(KeyHolder.getInstance().getKeyM2()).append(appId).
                        append(brandId).
                        append(placement).
                        append(dateFormat.format(startDate)).
                        append(orientation).
                        append(dateFormat.format(endDate)).
                        append(model).
                        append(packageName);

                result = HashUtil.hash(content.toString());
            } catch (Exception e) {
            }
        }

		return result;
	}

	public static synchronized String signWithDatesB(String appId, String brandId, String placement, Date startDate, Date endDate, String orientation, String packageName) {
		String result = null;

        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                String model = Build.MODEL;
                if (model == null || model.length() == 0) {
                    model = "unknown";
                }
                final StringBuffer content = new StringBuffer();

                // The layout matches signWithDatesA; only the key differs, M3 instead of M2.
                content.append(KeyHolder.getInstance().getKeyM3()).append(appId).
                        append(brandId).
                        append(placement).
                        append(dateFormat.format(startDate)).
                        append(orientation).
                        append(dateFormat.format(endDate)).
                        append(model).
                        append(packageName);

                result = HashUtil.hash(content.toString());
            } catch (Exception e) {
            }
        }
		return result;
	}

	public static String signWithDeviceId(String appId, String brandId, String deviceId) {
		String result = null;
        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                StringBuffer content = new StringBuffer();
                // Unlike the other methods, no model or package name is included; only the key,
                // app id, brand id and device id are hashed.
                content.append(KeyHolder.getInstance().getKeyM4()).append(appId).append(brandId).
                        append(deviceId);
                result = HashUtil.hash(content.toString());
            } catch (Exception e) {
            }
        }

		return result;
	}

	public static String signWithModel(String appId, String brandId, String packageName) {
		String result = null;
        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                String model = Build.MODEL;
                if (model == null || model.length() == 0) {
                    model = "unknown";
                }

                StringBuffer content = new StringBuffer();
                // Here the model comes last, after packageName, whereas signWithModelAndVersion
                // puts it before appId.
                content.append(KeyHolder.getInstance().getShowBannerKey()).append(appId).
                        append(brandId).
                        append(packageName).
                        append(model);

				result = HashUtil.hash(content.toString());
            } catch (Exception e) {
                // Unlike the earlier methods, a failure here prints a stack trace before returning
                // null.
                e.printStackTrace();
            }
        }
		return result;
	}

    public static String signWithModelAndVersion(String appId, String brandId, String packageName, int width, int height, int adType) {
        String result = null;
        if (new EnvironmentCheck().isEmulator()) {
            result = "123456789";
        } else {
            try {
                String model = Build.MODEL;
                if (model == null || model.length() == 0) {
                    model = "unknown";
                }

                StringBuffer content = new StringBuffer();
                // Width, height and adType are appended as decimal digits with no separator; for
                // example, 320, 50 and 1 give "320501".
                content.append(KeyHolder.getInstance().getFindBannerKey()).append(width).append(height).append(adType).append(model).
                        append(appId).
                        append(brandId).
                        append(packageName);
                result = HashUtil.hash(content.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
