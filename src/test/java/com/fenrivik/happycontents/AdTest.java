/*
 * Drives the app under Robolectric. It waits for the ad header to fill, then fires the scheduled
 * alarm to move the pager. Finally it taps an ad and checks both the ad_click count the app sent
 * and the link loaded in the web page on top.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenrivik.happycamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

public class AdTest extends AppTestBase {

	/**
	 * Lists the drawable resource each dot was created from, in grid order, so the selection can
	 * be compared as a list.
	 */
	private List<Integer> dots(GridView dots) {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < dots.getChildCount(); i++) {
			ImageView dot = (ImageView) dots.getChildAt(i).findViewById(R.id.item_dot);
			result.add(shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
		return result;
	}

	@Test
	public void adsFillTheHeaderPagerAdvanceOnTheTimerAndATapOpensTheLink() throws Exception {
		launch();
		ViewPager pager = find(R.id.ads_header_video_viewpager);
		GridView dots = find(R.id.ads_header_video_dots);
		// Waits until the pager and the dot grid both report three items.
		waitFor("ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3
				&& dots.getChildCount() == 3);
		assertEquals(View.VISIBLE, ((View) find(R.id.ads_header_video)).getVisibility());
		assertEquals(List.of(R.drawable.dot_selected, R.drawable.dot, R.drawable.dot), dots(dots));

		// the repeating alarm TabVideo set goes off
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Sends the pending intent of the next scheduled alarm, as if the alarm went off.
		shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
		waitFor("next page", () -> pager.getCurrentItem() == 1);
		waitFor("dots follow", () -> dots(dots).equals(List.of(R.drawable.dot, R.drawable.dot_selected, R.drawable.dot)));

		ImageView adImage = null;
		// Keeps the image of the last pager child. Which ad that is isn't fixed in advance, so the
		// expected link is found from the id the click reports.
		for (int i = 0; i < pager.getChildCount(); i++) {
			adImage = (ImageView) pager.getChildAt(i).findViewById(R.id.item_ad_image);
		}
		tap(adImage);
		waitFor("ad_click counted", () -> server.received("count.add").stream()
				.anyMatch(form -> form.get("name").equals("ad_click")));
		Map<String, String> count = server.received("count.add").stream()
				.filter(form -> form.get("name").equals("ad_click")).findFirst().get();
		String link = null;
		// Fetches the ad list again so the tapped ad's link_url can be matched by id.
		JSONArray ads = api("ad.get_list", "type", "ad", "start_index", "0", "length", "100").getJSONArray("data");
		for (int i = 0; i < ads.length(); i++) {
			if (ads.getJSONObject(i).getString("id").equals(count.get("id"))) {
				link = ads.getJSONObject(i).getString("link_url");
			}
		}
		WebView webView = onTop(R.id.activity_web_webview);
		// The web view on top must have loaded exactly that link.
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
	}
}
