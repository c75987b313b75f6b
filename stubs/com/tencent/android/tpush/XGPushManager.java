// Stand-in for the XG push SDK: registration is a no-op (no push service here).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private XGPushManager() {
	}

	public static void registerPush(Context context, String account) {
	}

	public static void unregisterPush(Context context) {
	}
}
