// Stand-in for the WeChat open SDK: share requests are answered locally (no WeChat app on this machine).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** True when the request carries a page URL; the answer then arrives at the app's .wxapi.WXEntryActivity. */
	boolean sendReq(BaseReq req);

	/** True when the intent carries an "errCode" answer, which is passed to handler.onResp. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
