// Stand-in for the QQ open SDK: shares are checked and answered locally (no QQ app on this machine).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {

	/** Error code given when the share bundle lacks a title or a target URL. */
	public static final int ERROR_PARAM = -5;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(params, listener, "shareToQQ");
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(params, listener, "shareToQzone");
	}

	/** Completes with the bundle when it has a non-empty title and targetUrl, else reports an error. */
	private static void answer(Bundle params, IUiListener listener, String action) {
		if (listener == null) {
			return;
		}
		String title = params == null ? null : params.getString("title");
		String targetUrl = params == null ? null : params.getString("targetUrl");
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(targetUrl)) {
			listener.onError(new UiError(ERROR_PARAM, "title and targetUrl are required",
					action + ": title=" + title + ", targetUrl=" + targetUrl));
			return;
		}
		// Completes during the call with the input bundle, whereas the SDK first hands the share
		// to QQ and reports what the user did.
		listener.onComplete(params);
	}
}
