/*
 * On every broadcast it receives, checks connectivity through NetWorkUtil and calls exactly one of
 * the two abstract hooks. Repeated broadcasts with no change in state invoke the same hook again.
 */
package com.fenrivik.happycontents.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrivik.happycontents.util.NetWorkUtil;

public abstract class NetworkStateChangeReceiver extends BroadcastReceiver {

	public abstract void noNetworkAction();

	public abstract void hasNetworkAction();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!NetWorkUtil.hasNetWorkConection(context)) {
			noNetworkAction();
		} else {
			hasNetworkAction();
		}
	}
}
