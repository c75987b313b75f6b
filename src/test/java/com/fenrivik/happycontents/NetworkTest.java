/*
 * Checks the offline path. The app is launched with the server stopped, so the lists and ads never
 * load. A connectivity broadcast with no active network shows the network tip, and tapping the tip
 * opens the wireless settings. Bringing the server and network back and broadcasting again hides
 * the tip and reloads the lists and the ad pager.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.fenrivik.happycamera.R;

import org.junit.Test;

import apiserver.ApiServer;

public class NetworkTest extends AppTestBase {

	@Test
	public void offlineShowsTheTipAndBackOnlineLoadsWhatHadNotLoaded() throws Exception {
		// The server is stopped before launch, so the first list and ad requests fail.
		server.stop();
		launch();
		ListView list = find(R.id.list_video_new);
		waitFor("the lists and ads to give up", () -> server.received("animate.get_list").isEmpty()
				&& list.getAdapter() == null);
		settle();

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The tip reacts to the connectivity broadcast, so the shadow's network state must be
		// changed before sending it.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		View tip = find(R.id.tip_network_error_view);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tap(tip);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// The server is restarted before the broadcast, so the reloads it triggers reach a live
		// server.
		server = ApiServer.start();
		shadowOf(connectivity).setActiveNetworkInfo(online);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.GONE, tip.getVisibility());
		ListView hot = find(R.id.list_video_hot);
		// Both lists must hold the full counts the server returns, and the ad pager must have an
		// adapter.
		waitFor("lists and ads", () -> list.getAdapter() != null && list.getAdapter().getCount() == 32
				&& hot.getAdapter() != null && hot.getAdapter().getCount() == 33
				&& ((ViewPager) find(R.id.ads_header_video_viewpager)).getAdapter() != null);
	}
}
