// Stand-in for the Sina Weibo SDK: sign-in and token requests fail locally (no Weibo server here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
