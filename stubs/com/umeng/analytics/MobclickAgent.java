// Stand-in for the Umeng analytics SDK: events and page views are dropped (no analytics service here).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
