/*
 * Each byte is masked with 0xff so negative bytes print as two hex digits. The result is always 64
 * characters.
 */
package net.cyneza.ad.banner;

import java.security.MessageDigest;

/**
 * SHA-256 of a text's UTF-8 bytes, as lower-case hex.
 */
public class HashUtil {
	public static String hash(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
