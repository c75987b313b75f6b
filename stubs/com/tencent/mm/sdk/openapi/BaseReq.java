// Stand-in for the WeChat open SDK: share requests are answered locally (no WeChat app on this machine).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Caller-chosen id of the request. */
	public String transaction;

	public abstract int getType();
}
