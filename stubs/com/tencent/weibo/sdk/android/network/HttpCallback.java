// Stand-in for the Tencent Weibo SDK: results are decided locally (no Weibo server here).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {

	void onResult(Object object);
}
