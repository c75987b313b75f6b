// Stand-in for the Sina Weibo SDK: sign-in and token requests fail locally (no Weibo server here).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

	private AsyncWeiboRunner() {
	}

	/** No server can be reached here, so the listener gets an exception at once. */
	public static void requestAsync(String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		if (listener != null) {
			// params are never read here, whereas the SDK sends them with the request.
			listener.onWeiboException(new WeiboException(httpMethod + " " + url + ": no server reachable"));
		}
	}
}
