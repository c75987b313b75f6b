// Stand-in for the Tencent Weibo SDK: results are decided locally (no Weibo server here).
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.File;
import java.io.IOException;

public class WeiboAPI {

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/** Posts a picture with the account's token; the result goes to callback at once. */
	public void addPic(Context context, String content, String format, double lon, double lat,
			String picPath, int syncflag, int compatibleflag, HttpCallback callback,
			Class<?> targetClass, int resultType) throws IOException {
		String token = account == null ? null : account.getAccessToken();
		answer(callback, token, picPath);
	}

	/** Posts a picture to url with the given token; the result goes to callback at once. */
	public void addPicS(Context context, String url, String accessToken, String picPath,
			String content, HttpCallback callback, Class<?> targetClass, int resultType)
			throws IOException {
		answer(callback, accessToken, picPath);
	}

	private static void answer(HttpCallback callback, String token, String picPath) {
		// Success needs only a non-empty token and an existing file at picPath; content, location
		// and url are never sent, unlike the SDK, which posts them.
		boolean success = token != null && token.length() > 0
				&& picPath != null && new File(picPath).exists();
		if (callback != null) {
			callback.onResult(new ModelResult(success, false));
		}
	}
}
