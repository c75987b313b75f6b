// Stand-in for the Sina Weibo SDK: sign-in and token requests fail locally (no Weibo server here).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private final Context context;
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	/** No sign-in page is available here, so the listener is told the user cancelled. */
	public void authorize(WeiboAuthListener listener, int type) {
		// This fires during the call itself, whereas the SDK answers only after its sign-in page
		// closes.
		if (listener != null) {
			listener.onCancel();
		}
	}
}
