/*
 * Covers the detail page of a video: opening from the 最新 list, play counting, sharing, going back,
 * paging and posting comments, liking, and the anonymous-name choice. Most tests use
 * openNewestVideo, which leaves the list and the server's newest row in fields for later checks.
 * Others build a HappyVideoInfo and open it with addMp4DetailView to reach cases the server's list
 * does not give. onTop reads the page currently shown, and server.received counts what the app
 * posted.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyVideoInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

public class VideoDetailTest extends AppTestBase {

	/**
	 * Tapped again in later steps to reopen the same video after going back.
	 */
	private ListView list;
	private JSONObject newest;

	/** Starts the app, waits for login and 最新, and opens its header video. */
	private void openNewestVideo() throws Exception {
		launch();
		list = find(R.id.list_video_new);
		// Login is done once userId is no longer "0". 32 is the header plus the other 31 rows of
		// the first 32-row page, the newest row having moved into the header.
		waitFor("login and 最新", () -> !AppConstant.userId.equals("0") && list.getAdapter() != null
				&& list.getAdapter().getCount() == 32 && list.getChildCount() > 1);
		newest = api("animate.get_list", "type", "new", "start_index", "0", "length", "1").getJSONArray("data")
				.getJSONObject(0);
		tap(list.getChildAt(0));
	}

	/**
	 * Tells a not-liked heart (mp4_heart) from a liked one (image_heart_done) by the resource its
	 * drawable was made from.
	 */
	private int heart() {
		return shadowOf(((ImageView) onTop(R.id.video_danicon)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only types and taps send; callers wait for the outcome themselves.
	 */
	private void comment(String text) {
		((EditText) onTop(R.id.edit4comment)).setText(text);
		tap(onTop(R.id.comment_send));
	}

	@Test
	public void headerAndRowsOpenTheirVideoWhichSharesAndGoesBack() throws Exception {
		openNewestVideo();
		assertEquals(newest.getString("title"), ((TextView) onTop(R.id.title_video_play_text)).getText().toString());
		// Opening the video posts one count.add carrying its id.
		waitFor("the play counted", () -> server.received("count.add").size() == 1);
		assertEquals(newest.getString("id"), server.received("count.add").get(0).get("id"));
		// Back is sent as a key press to the activity, after which 最新 is on top again.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(list, onTop(R.id.list_video_new));

		// Child 1 is the first row below the header. Its text is read before the click and must
		// match the server's item at start_index 1.
		String rowDescription = texts(list.getChildAt(1), R.id.item_video_description).get(0);
		shadowOf(list).performItemClick(1);
		idle();
		JSONObject second = api("animate.get_list", "type", "new", "start_index", "1", "length", "1")
				.getJSONArray("data").getJSONObject(0);
		assertEquals(second.getString("description"), rowDescription);
		assertEquals(second.getString("title"), ((TextView) onTop(R.id.title_video_play_text)).getText().toString());

		tap(onTop(R.id.video_share));
		assertTrue(onTop(R.id.share_grid).isShown());
		tap(onTop(R.id.share_other_view));
		tap(onTop(R.id.mp4_back));
		assertEquals(list, onTop(R.id.list_video_new));
	}

	@Test
	public void commentsCome32APageAndANewCommentShowsAtTheTop() throws Exception {
		launch();
		String id = api("animate.get_list", "type", "new", "start_index", "0", "length", "1").getJSONArray("data")
				.getJSONObject(0).getString("id");
		// 33 comments from user "0", the anonymous one, are one more than a page, so a second page
		// is needed.
		for (int i = 1; i <= 33; i++) {
			api("comment.add", "animateId", id, "userId", "0", "content", "评论" + i);
		}
		// The first activity goes away so that openNewestVideo's launch starts anew with the
		// comments already on the server.
		controller.pause().stop().destroy();
		openNewestVideo();
		ListView comments = onTop(R.id.list_comments);
		// 33 is the header plus the first page of 32 comments. The server lists comments newest
		// first, so 评论33 leads.
		waitFor("first page", () -> comments.getAdapter().getCount() == 33 && comments.getChildCount() > 1);
		assertEquals("评论33", texts(comments, R.id.item_comment_content).get(0));
		comments.setSelection(32);
		idle();
		// From the last position an upward drag asks for the next page, which holds only 评论1,
		// bringing the count to 34.
		drag(comments, -200);
		waitFor("second page", () -> comments.getAdapter().getCount() == 34);

		// A blank comment is stopped in the app: a toast appears, and still only the test's 33
		// comment.add forms are recorded.
		comment("   ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(33, server.received("comment.add").size());
		String before = ((TextView) onTop(R.id.video_commentsnum)).getText().toString();
		comment("新评论");
		// reloaded from the first page
		waitFor("the new comment on top", () -> comments.getAdapter().getCount() == 33
				&& "新评论".equals(texts(comments, R.id.item_comment_content).get(0)));
		assertEquals(Integer.parseInt(before) + 1,
				Integer.parseInt(((TextView) onTop(R.id.video_commentsnum)).getText().toString()));
		assertEquals("", ((EditText) onTop(R.id.edit4comment)).getText().toString());
	}

	@Test
	public void aCommentOnAVideoTheServerLacksFailsAndOnOneWithABlankCountCountsOne() throws Exception {
		launch();
		// Id 999 is not among the server's videos, so comment.add is refused and 评论失败 is shown.
		activity.addMp4DetailView(new HappyVideoInfo("999", "无", "无", "http://localhost/a.png",
				"http://localhost/a.mp4", "http://localhost/a.html"));
		comment("评论");
		waitFor("refusal", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject video = api("animate.get_list", "type", "new", "start_index", "0", "length", "1")
				.getJSONArray("data").getJSONObject(0);
		HappyVideoInfo info = new HappyVideoInfo(video.getString("id"), video.getString("title"),
				video.getString("description"), video.getString("img_url"), video.getString("video_url"),
				video.getString("html_url"));
		// A blank comment count must be read as 0, so one new comment shows 1.
		info.setCommentNum("");
		activity.addMp4DetailView(info);
		comment("评论");
		waitFor("counted", () -> "1".equals(((TextView) onTop(R.id.video_commentsnum)).getText().toString()));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp")
	public void afterTheFirstCommentPageFailsADragAndAPullStillBringTheComments() throws Exception {
		launch();
		ListView videos = find(R.id.list_video_new);
		waitFor("最新", () -> videos.getAdapter() != null && videos.getAdapter().getCount() == 32);
		// With the server stopped, the first comment page requested on opening fails.
		server.stop();
		tap(videos.getChildAt(0));
		settle();
		// The new server starts with empty state, so its one comment can reach the list only
		// through the requests made after this point.
		server = ApiServer.start();
		String id = api("animate.get_list", "type", "new", "start_index", "0", "length", "1").getJSONArray("data")
				.getJSONObject(0).getString("id");
		api("comment.add", "animateId", id, "userId", "0", "content", "评论");
		// in landscape the video picture is taller than the list, so a drag scrolls and asks for more
		ListView comments = onTop(R.id.list_comments);
		drag(comments, -200);
		// This is the first comment.get_list the new server sees; the earlier one went to the
		// stopped server.
		waitFor("next page", () -> server.received("comment.get_list").size() == 1);
		settle();
		comments.setSelection(0);
		idle();
		// A pull down at the top reloads, leaving the header at position 0 and the one comment at
		// position 1.
		drag(comments, 200);
		waitFor("the comment", () -> comments.getAdapter().getCount() == 2);
		assertEquals("评论", texts(comments.getAdapter().getView(1, null, comments), R.id.item_comment_content).get(0));
	}

	@Test
	public void likeAndUnlikeFollowTheServerAndARefusedOneSaysSo() throws Exception {
		openNewestVideo();
		String id = newest.getString("id");
		// The like state is asked once on opening. This user has not liked the video yet, so the
		// heart starts unliked.
		waitFor("like state", () -> server.received("raise.get_result").size() == 1);
		idle();
		assertEquals(R.drawable.mp4_heart, heart());
		tap(onTop(R.id.video_dan));
		waitFor("liked", () -> heart() == R.drawable.image_heart_done);
		assertEquals("1", ((TextView) onTop(R.id.video_dannum)).getText().toString());
		// The server agrees: raise.get_result reports status 1 for this user.
		assertEquals("1", api("raise.get_result", "animateId", id, "userId", AppConstant.userId)
				.getJSONArray("data").getJSONObject(0).getString("status"));
		tap(onTop(R.id.video_dan));
		waitFor("unliked", () -> heart() == R.drawable.mp4_heart);
		assertEquals("0", ((TextView) onTop(R.id.video_dannum)).getText().toString());

		// the same user liked it elsewhere: the server refuses a second like
		api("animate.raise", "animateId", id, "userId", AppConstant.userId, "status", "raise");
		tap(onTop(R.id.video_dan));
		waitFor("refused like", () -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused like leaves the heart as it was.
		assertEquals(R.drawable.mp4_heart, heart());

		// opening the video again takes the state from the server
		tap(onTop(R.id.mp4_back));
		tap(list.getChildAt(0));
		waitFor("state from the server", () -> heart() == R.drawable.image_heart_done);
	}

	@Test
	public void commentsGoUnderTheChosenNameAndTheChoiceIsKept() throws Exception {
		openNewestVideo();
		ListView comments = onTop(R.id.list_comments);
		View choice = onTop(R.id.image4select_user);
		tap(onTop(R.id.image4comment_user));
		assertEquals(View.VISIBLE, choice.getVisibility());
		tap(choice);
		assertEquals(View.GONE, choice.getVisibility());
		comment("匿名的评论");
		// The comment comes back under 匿名用户.
		waitFor("anonymous comment", () -> texts(comments, R.id.item_comment_name).contains("匿名用户"));

		// a newly opened video keeps the choice
		tap(onTop(R.id.mp4_back));
		tap(list.getChildAt(0));
		ListView again = onTop(R.id.list_comments);
		tap(onTop(R.id.image4comment_user));
		// The choice was kept on the new page, so the same two taps turn it back to the user's own
		// name.
		tap(onTop(R.id.image4select_user));
		comment("实名的评论");
		// Submitting the same device gives back the same user, so this is the name the app
		// comments under.
		String name = api("app.submit_device", "device", deviceId).getJSONObject("data").getString("username");
		// get(0) is the newest comment's name, since the list runs newest first.
		waitFor("own-name comment", () -> again.getChildCount() > 2
				&& texts(again, R.id.item_comment_name).get(0).equals(name));
		assertFalse(name.equals("匿名用户"));
	}
}
