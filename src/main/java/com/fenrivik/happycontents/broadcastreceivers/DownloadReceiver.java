/*
 * Calls the subclass's onDownloadComplete only when the intent's int extra DownloadFileState
 * equals 2. A null intent, a missing extra (read as -1) or any other value does nothing.
 */
package com.fenrivik.happycontents.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadReceiver extends BroadcastReceiver {

	public abstract void onDownloadComplete();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		int fileState = intent.getIntExtra("DownloadFileState", -1);
		switch (fileState) {
		case 2:
			onDownloadComplete();
			break;
		}
	}
}
