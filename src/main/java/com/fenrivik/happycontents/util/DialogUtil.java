/*
 * A second call within 3000 ms of the last recorded one finishes the activity; otherwise the time
 * is recorded and a toast asks for another press.
 */
package com.fenrivik.happycontents.util;

import android.app.Activity;

public class DialogUtil {

	private static long lastBackTime = 0;

	public static void showExitDialog(Activity activity) {
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastBackTime < 3000) {

			activity.finish();
		} else {
			lastBackTime = nowTime;
			ToastUtil.showToast(activity, "再按一次退出");
		}
	}

}
