// Stand-in for the Tencent Weibo SDK: results are decided locally (no Weibo server here).
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Util {

	private static final String CONFIG_ASSET = "config.properties";
	private static final String PREFS_NAME = "tencent_weibo";

	private Util() {
	}

	/** The asset config.properties; empty when it cannot be read. */
	public static Properties getConfig(Context context) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_ASSET);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return new Properties();
		}
		return props;
	}

	/** The string stored under key in the "tencent_weibo" preferences, or null. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
	}
}
