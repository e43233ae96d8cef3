/*
 * Sends a form-encoded POST and parses a JSON reply into code and data. Every failure, whether
 * encoding, connecting, an HTTP error status, a read error or a parse error, is caught, logged,
 * and turned into null.
 */
package net.cyneza.ad.banner.request;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import net.cyneza.ad.banner.util.AdSettings;
import net.cyneza.ad.banner.util.Logger;

/**
 * The ad server's answer: {"code": 0 on success, "data": ...}.
 */
public class ApiResult {
	private static final String TAG = "----->";
	public int code;
	public Object data;

	/**
	 * Posts the fields as a form to a path of the ad server. This blocks, so it must not run on
	 * the UI thread. Returns null when the server can't be reached or answers no JSON.
	 */
	static ApiResult post(String path, Bundle fields) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Bundle does not define key order, so the field order may vary. String.valueOf turns
			// ints into decimal text before URL-encoding.
			for (String key : fields.keySet()) {
				if (form.length() > 0) form.append('&');
				form.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(fields.get(key)), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(AdSettings.serverUrl + path).openConnection();
			// Connecting and reading each give up after 10 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Turning on output makes HttpURLConnection send a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status, getInputStream throws, which ends in the null result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the body, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			ApiResult result = new ApiResult();
			// getInt throws when "code" is missing or not a number, so such a reply also gives
			// null. data stays null when absent.
			result.code = json.getInt("code");
			result.data = json.opt("data");
			return result;
		} catch (Exception e) {
			Logger.e(TAG, "[ApiResult]post() " + path + " failed: " + e);
			return null;
		} finally {
			// The connection is disconnected on every path, including a failure.
			if (conn != null) conn.disconnect();
		}
	}
}
