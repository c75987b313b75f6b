// Stand-in for the Sina Weibo SDK: sign-in and token requests fail locally (no Weibo server here).
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth2AccessToken {

	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/**
	 * Reads "access_token" and "expires_in" (seconds from now); null when the text is not such a
	 * JSON object.
	 */
	public static Oauth2AccessToken parseAccessToken(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			String accessToken = object.getString("access_token");
			long expiresIn = object.getLong("expires_in");
			Oauth2AccessToken result = new Oauth2AccessToken();
			result.setToken(accessToken);
			result.setExpiresTime(System.currentTimeMillis() + expiresIn * 1000L);
			return result;
		} catch (JSONException e) {
			return null;
		}
	}

	/** True when there is a token and its expiry time is still ahead. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
