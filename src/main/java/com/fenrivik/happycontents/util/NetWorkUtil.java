/*
 * Reports whether the device has a usable network connection.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/**
	 * True when the device has an active network that is connected.
	 */
	public static boolean hasNetWorkConection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and so false; a network that is still connecting also gives
		// false.
		return info != null && info.isConnected();
	}
}
