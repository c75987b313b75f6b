/*
 * Saves and loads the Sina Weibo token in private preferences. Only the token string and the
 * expiry time are kept, so no other token field comes back on read.
 */
package com.fenrivik.happycontents.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo token in preferences. With none kept, the token read is empty and expired.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing and leaves any earlier token in place.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(preferences.getString(KEY_TOKEN, ""));
		token.setExpiresTime(preferences.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
