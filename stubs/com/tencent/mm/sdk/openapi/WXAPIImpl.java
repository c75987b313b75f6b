// Stand-in for the WeChat open SDK: share requests are answered locally (no WeChat app on this machine).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

class WXAPIImpl implements IWXAPI {

	static final String EXTRA_ERR_CODE = "errCode";

	private final Context context;
	private String appId;

	WXAPIImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Only webpage share requests get an answer here, whereas the SDK passes other request
		// types on to WeChat as well.
		if (!(req instanceof SendMessageToWX.Req)) {
			return false;
		}
		WXMediaMessage message = ((SendMessageToWX.Req) req).message;
		if (message == null || message.mediaObject == null) {
			return false;
		}
		String url = message.mediaObject.webpageUrl;
		if (url == null || url.length() == 0) {
			return false;
		}
		// Answer the app the way WeChat does: start its WXEntryActivity with the result code.
		String pkg = context.getPackageName();
		Intent answer = new Intent();
		answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Always reports ERR_OK, unlike WeChat, whose answer reflects what the user did.
		answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		if (handler != null) {
			handler.onResp(resp);
		}
		return true;
	}
}
