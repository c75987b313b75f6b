/*
 * Drives the share panel of a video's detail page. openShare opens the newest video and its panel,
 * shareTo clicks one grid cell by position, and the assertions then read the toast, whether the
 * panel closed, the activity started and the share.add forms the API server recorded. From what
 * the tests assert, positions 0 and 1 send the tecent_weixin and tecent_pyq types, 2 and 3 the qq
 * ones, 4 goes through Tencent Weibo's Authorize and 5 sends sina_weibo. The video field is filled
 * only by openShare, so tests that read it must call openShare first.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycamera.wxapi.WXEntryActivity;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.share.AccessTokenKeeper;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.weibo.sdk.android.component.Authorize;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

	/**
	 * The server's first 最新 row as JSON. Its html_url is the link every share of that video is
	 * expected to carry.
	 */
	private JSONObject video;

	/**
	 * Waits until 最新 has more than one child, so that getChildAt(0) exists. It then fetches the
	 * same first row from the API, taps the list's first child (the header that holds that video)
	 * and taps the share button on the detail page.
	 */
	private void openShare() throws Exception {
		launch();
		ListView list = find(R.id.list_video_new);
		waitFor("最新", () -> list.getAdapter() != null && list.getChildCount() > 1);
		video = api("animate.get_list", "type", "new", "start_index", "0", "length", "1").getJSONArray("data")
				.getJSONObject(0);
		tap(list.getChildAt(0));
		tap(onTop(R.id.video_share));
	}

	/**
	 * The target is passed both as the child to click and as the position, then idle is called so
	 * the share's results are in place before the caller asserts.
	 */
	private void shareTo(int target) {
		GridView grid = onTop(R.id.share_grid);
		grid.performItemClick(grid.getChildAt(target), target, 0);
		idle();
	}

	/**
	 * Open means onTop still finds share_grid; once the panel is gone it gives null.
	 */
	private boolean panelOpen() {
		return onTop(R.id.share_grid) != null;
	}

	/** The sns_type and link_url of each share.add the server got, once n have come, sorted. */
	private List<String> shares(int n) {
		// The count must equal n exactly, so stray extra forms make this wait fail rather than
		// pass.
		waitFor(n + " shares reported", () -> server.received("share.add").size() == n);
		List<String> result = new ArrayList<String>();
		for (Map<String, String> share : server.received("share.add")) {
			result.add(share.get("sns_type") + " " + share.get("link_url"));
		}
		// Sorting lets callers compare against a fixed list whatever order the forms arrived in.
		Collections.sort(result);
		return result;
	}

	/**
	 * Delivers the intent to a newly set-up WXEntryActivity and returns the latest toast as the
	 * words shown for that answer.
	 */
	private String wechatAnswer(Intent intent) {
		// the answer screen closes itself, leaving no empty page over the app
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void wechatGetsThePageAndItsAnswerComesBackThroughWXEntryActivity() throws Exception {
		openShare();
		shareTo(0);
		assertFalse(panelOpen());
		String page = video.getString("html_url");
		// One tap on position 0 records two share.add forms, both with the page link.
		assertEquals(Arrays.asList("tecent_weixin " + page, "tecent_weixin " + page), shares(2));
		// The intent the app started is fed back to WXEntryActivity by hand to play the answer.
		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals("分享成功", wechatAnswer(answer));

		// After the second share there are four forms in all, and tecent_pyq sorts ahead of
		// tecent_weixin, so get(0) is the new one.
		tap(onTop(R.id.video_share));
		shareTo(1);
		assertEquals("tecent_pyq " + page, shares(4).get(0));
		assertEquals(WXEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void wechatAnswersAreToldInTheirOwnWords() throws Exception {
		launch();
		// launch is needed only for a Context to build the intents; no panel is opened.
		int[] codes = { 0, -2, -4, -1 };
		List<String> words = new ArrayList<String>();
		for (int code : codes) {
			words.add(wechatAnswer(new Intent(activity, WXEntryActivity.class).putExtra("errCode", code)));
		}
		assertEquals(Arrays.asList("分享成功", "取消分享", "分享失败", "分享错误"), words);
	}

	@Test
	public void qqAndQzoneAnswerThroughTheListener() throws Exception {
		openShare();
		shareTo(2);
		// The toast is read straight after shareTo, with no waitFor.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(panelOpen());
		tap(onTop(R.id.video_share));
		// Resetting means the next check can only pass on a toast from the position 3 share, not
		// the one left over from position 2.
		ShadowToast.reset();
		shareTo(3);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		String page = video.getString("html_url");
		assertEquals(Arrays.asList("qq " + page, "qq_space " + page), shares(2));
	}

	@Test
	public void tencentWeiboAuthorisesWithoutATokenAndSharesWithOne() throws Exception {
		openShare();
		// With no ACCESS_TOKEN in the tencent_weibo preferences, the tap starts Authorize and the
		// panel stays open.
		shareTo(4);
		assertEquals(Authorize.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		assertTrue(panelOpen());

		// Any stored token under that key is enough for the next tap to share. By the end, three
		// share.add forms are recorded in all.
		activity.getSharedPreferences("tencent_weibo", 0).edit().putString("ACCESS_TOKEN", "token").commit();
		shareTo(4);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(panelOpen());
		assertEquals(3, shares(3).size());
	}

	@Test
	public void sinaAuthorisesFirstWithoutAValidTokenAndSharesWithOne() throws Exception {
		openShare();
		shareTo(5);
		// Without a stored token the first tap ends in 取消授权 and leaves the panel open.
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		assertTrue(panelOpen());

		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("token");
		// The token must expire in the future, here 3600 * 1000 ms (one hour) ahead, for the
		// second tap to share.
		token.setExpiresTime(System.currentTimeMillis() + 3600 * 1000);
		AccessTokenKeeper.writeAccessToken(activity, token);
		shareTo(5);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(panelOpen());
		assertEquals("sina_weibo " + video.getString("html_url"), shares(3).get(2));
	}

	@Test
	public void withoutAPageOrAPictureTheMp4AndTheAppIconAreShared() throws Exception {
		launch();
		// share.png must not exist yet, so its length check at the end proves this share wrote it.
		File appIcon = new File(DHFileUtil.getSdDir() + "/share.png");
		assertFalse(appIcon.exists());
		// An empty html_url and an image the server has no file for (none.png) make the share fall
		// back to the mp4 link and the app icon.
		activity.addShareView(new HappyVideoInfo("101", "标题", "描述", "http://localhost:18080/files/video/none.png",
				"http://localhost:18080/files/video/101.mp4", ""));
		shareTo(0);
		// One form carries an empty link_url and the other the mp4 URL.
		assertEquals(Arrays.asList("tecent_weixin ", "tecent_weixin http://localhost:18080/files/video/101.mp4"),
				shares(2));
		assertTrue(appIcon.length() > 0);
		assertFalse(panelOpen());
	}
}
