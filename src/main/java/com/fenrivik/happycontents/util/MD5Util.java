/*
 * Hashes strings with MD5 and builds a request signature from a parameter map by hashing its
 * sorted key=value pairs.
 */
package com.fenrivik.happycontents.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MD5Util {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; a null string gives null.
	 */
	public static String MD5String(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and padding to two digits turns the 16-byte digest into 32
				// characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform must provide MD5 and UTF-8, so these branches are not expected to
			// run.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MD5 of the parameters sorted by key, as key=value joined with "&"; sig itself is left out.
	 */
	public static String getSignature(HashMap<String, Object> params) {
		StringBuilder builder = new StringBuilder();
		// TreeMap sorts the keys in natural String order. For example, {b=2, sig=x, a=1} becomes
		// "a=1&b=2" before hashing, and a null value gives "key=".
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (entry.getKey().equals("sig")) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=")
					.append(entry.getValue() == null ? "" : entry.getValue().toString());
		}
		return MD5String(builder.toString());
	}
}
