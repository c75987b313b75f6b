/*
 * Tests the three video lists on the main page: the first page after login, cached database rows
 * shown when the server is down or returns nothing, loading the next page on a drag up at the end,
 * and refreshing on a pull down at the top, with the bottom tabs hiding and showing. Two tests
 * stop the shared API server and start a new one in finally, so the server field holds a running
 * one again whatever the outcome.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.dbs.HappyVideoDBAction;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

public class VideoListTest extends AppTestBase {

	/**
	 * Gives 0 before the list has an adapter, so waitFor conditions can call it from the start.
	 */
	private int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void loginThenEachListShowsTheServersFirstPage() throws Exception {
		launch();
		waitFor("login", () -> !AppConstant.userId.equals("0"));
		assertEquals(deviceId, server.received("app.submit_device").get(0).get("device"));

		ListView newList = find(R.id.list_video_new);
		ListView hotList = find(R.id.list_video_hot);
		ListView argueList = find(R.id.list_video_argue);
		// 32 a page; the newest video is the header of 最新, the other lists keep an ads header
		waitFor("three lists", () -> count(newList) == 32 && count(hotList) == 33 && count(argueList) == 33);
		waitFor("最新 laid out", () -> newList.getChildCount() > 1);
		JSONArray newest = api("animate.get_list", "type", "new", "start_index", "0", "length", "2")
				.getJSONArray("data");
		// The header shows row 0 of the new order, and the first ordinary row shows row 1.
		assertEquals(Arrays.asList(newest.getJSONObject(0).getString("description"), newest.getJSONObject(1)
				.getString("description")), Arrays.asList(texts(newList, R.id.header_video_description).get(0),
						texts(newList, R.id.item_video_description).get(0)));
		((GridView) find(R.id.video_tabs)).performItemClick(null, 1, 1);
		waitFor("最热门 shown", () -> hotList.getChildCount() > 1);
		JSONArray hottest = api("animate.get_list", "type", "hot", "start_index", "0", "length", "1")
				.getJSONArray("data");
		assertEquals(hottest.getJSONObject(0).getString("description"),
				texts(hotList, R.id.item_video_description).get(0));
		assertEquals(hottest.getJSONObject(0).getString("category"),
				texts(hotList, R.id.item_video_category).get(0));
	}

	@Test
	public void cachedRowsShowWhileTheServerIsAway() throws Exception {
		launch();
		HappyVideoDBAction db = HappyVideoDBAction.getAnimationDBAction(activity);
		// Category 1 of the database backs the hot list here. 64 is just a limit above one 32-row
		// page.
		waitFor("rows kept in the database", () -> db.getHappyVideoInfos(1, 0, 64).size() >= 32);
		int rows = db.getHappyVideoInfos(1, 0, 64).size();
		controller.pause().stop().destroy();
		server.stop();
		try {
			launch();
			// With the server stopped, the hot list is built from the database alone: its rows
			// plus the ads header, so 32 rows give 33.
			assertEquals(rows + 1, count((ListView) find(R.id.list_video_hot)));
		} finally {
			server = ApiServer.start();
		}
	}

	@Test
	public void withNoRowsFromTheServerTheCachedRowsStillOpenTheirVideos() throws Exception {
		launch();
		HappyVideoDBAction db = HappyVideoDBAction.getAnimationDBAction(activity);
		waitFor("rows kept in the database", () -> db.getHappyVideoInfos(0, 0, 64).size() >= 32
				&& db.getHappyVideoInfos(1, 0, 64).size() >= 32 && db.getHappyVideoInfos(2, 0, 64).size() >= 32);
		// 最新's header takes its first cached row
		String[] titles = { db.getHappyVideoInfos(0, 0, 64).get(1).getTitle(),
				db.getHappyVideoInfos(1, 0, 64).get(0).getTitle(), db.getHappyVideoInfos(2, 0, 64).get(0).getTitle() };
		controller.pause().stop().destroy();
		server.stop();
		// a server that has no videos (and nothing else): each list's first page comes back empty
		URI api = URI.create(HttpUtil.apiUrl);
		AtomicInteger pages = new AtomicInteger();
		// It binds the same host and port as API_URL, so the app reaches it unchanged.
		HttpServer empty = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		empty.createContext("/", exchange -> {
			// Only animate.get_list posts are counted. Every request, whatever its method, gets
			// ret 0 and an empty data array.
			if (new String(exchange.getRequestBody().readAllBytes(), "UTF-8").contains("method=animate.get_list")) {
				pages.incrementAndGet();
			}
			byte[] body = "{\"ret\":0,\"data\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		empty.start();
		try {
			launch();
			// Three counted pages means each list has asked once and got nothing.
			waitFor("three empty first pages", () -> pages.get() == 3);
			settle();
			int[] lists = { R.id.list_video_new, R.id.list_video_hot, R.id.list_video_argue };
			for (int i = 0; i < 3; i++) {
				// Position 1 is the first row below each list's header.
				shadowOf((ListView) find(lists[i])).performItemClick(1);
				idle();
				assertEquals(titles[i], ((TextView) onTop(R.id.title_video_play_text)).getText().toString());
				tap(onTop(R.id.mp4_back));
			}
		} finally {
			empty.stop(0);
			server = ApiServer.start();
		}
	}

	@Test
	public void dragUpAtTheEndLoadsTheNextPageUntilAShortPageThenSaysSo() throws Exception {
		launch();
		ListView list = find(R.id.list_video_new);
		View bottomTabs = find(R.id.view_main_content_tabs);
		waitFor("first page", () -> count(list) == 32);
		// Position 31, the last of 32, puts the list at its end, so the upward drag asks for the
		// next page and hides the bottom tabs.
		list.setSelection(31);
		idle();
		drag(list, -200);
		assertEquals(View.GONE, bottomTabs.getVisibility());
		// 42 is the first 32 plus the 10 videos of the second page.
		waitFor("second page", () -> count(list) == 42);
		// Index 3 is the fourth animate.get_list, since the three lists' first pages came before
		// it.
		Map<String, String> second = server.received("animate.get_list").get(3);
		assertEquals(Arrays.asList("new", "32"), Arrays.asList(second.get("type"), second.get("start_index")));

		// the second page held 10, fewer than 32: no more requests, and the end is told
		int requests = server.received("animate.get_list").size();
		list.setSelection(41);
		idle();
		drag(list, -200);
		assertEquals("到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.received("animate.get_list").size());
	}

	@Test
	public void dragDownAtTheTopRefreshesTheListAndTheAdsAndShowsTheTabs() throws Exception {
		launch();
		ListView list = find(R.id.list_video_hot);
		View bottomTabs = find(R.id.view_main_content_tabs);
		waitFor("first page", () -> count(list) == 33);
		((GridView) find(R.id.video_tabs)).performItemClick(null, 1, 1);
		idle();
		drag(list, -200);
		assertEquals(View.GONE, bottomTabs.getVisibility());
		list.setSelection(0);
		idle();
		// Counts are taken before the pull, so the refresh can be told apart from earlier
		// requests.
		int lists = server.received("animate.get_list").size();
		int ads = server.received("ad.get_list").size();
		drag(list, 200);
		assertEquals(View.VISIBLE, bottomTabs.getVisibility());
		waitFor("refresh", () -> server.received("animate.get_list").size() == lists + 1);
		// Index lists is the first request after the counts were taken; it must ask for hot from
		// 0.
		Map<String, String> refresh = server.received("animate.get_list").get(lists);
		assertEquals(Arrays.asList("hot", "0"), Arrays.asList(refresh.get("type"), refresh.get("start_index")));
		waitFor("ads asked again", () -> server.received("ad.get_list").size() == ads + 1);
	}
}
