/*
 * Reads the versionName of the caller's own installed package through the activity's
 * PackageManager, trimmed of surrounding whitespace; NameNotFoundException goes to the caller.
 */
package com.fenrivik.happycontents.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidUtil {


	public static String getAppVersion(Activity activity)
			throws android.content.pm.PackageManager.NameNotFoundException {
		PackageManager packageManager = activity.getPackageManager();

		PackageInfo packInfo = packageManager.getPackageInfo(
				activity.getPackageName(), 0);
		return packInfo.versionName.trim();
	}

}
