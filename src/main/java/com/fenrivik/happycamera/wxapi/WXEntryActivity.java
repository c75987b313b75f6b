/*
 * Handles WeChat SDK callbacks for this app. On creation and on each new intent, it hands the
 * intent to the SDK API object, created with the app id from the config, and the SDK then calls
 * onReq or onResp. onResp turns the share result code into a status text, posts it to the handler
 * to show as a toast, and closes the activity.
 */
package com.fenrivik.happycamera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrivik.happycontents.util.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.util.Util;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    
    private IWXAPI api;
    
    /**
     * Only messages whose what is -100 are shown, with obj as the toast text.
     */
    private Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-100){
				ToastUtil.showToast(getApplicationContext(),msg.obj.toString());
			}
		}
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        api = WXAPIFactory.createWXAPI(this, Util.getConfig(getApplicationContext()).getProperty("WX_APP_ID"), false);

        api.registerApp(Util.getConfig(getApplicationContext()).getProperty("WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent() returning the latest intent when the activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
	        default:
	            break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		// Any code not listed falls to the default error text.
		switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	            result = "分享成功";
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	result = "取消分享";
	            break;
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	result = "分享失败";
	            break;
	        default:
	        	result = "分享错误";
	            break;
		}
		Message msg = new Message();
		msg.what = -100;
		msg.obj = result;
		handler.sendMessage(msg);
		// The toast uses the application context, so it does not depend on this activity after it
		// finishes.
		finish();
	}
}
