// Stand-in for the WeChat open SDK: share requests are answered locally (no WeChat app on this machine).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
