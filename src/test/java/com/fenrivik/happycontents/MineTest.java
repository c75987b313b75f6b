/*
 * Checks the "mine" tab. After login it must show the server's user name and avatar, plus six
 * avatars to pick from with the first one marked. Name and avatar edits must show at once but
 * reach the server only when the user leaves the tab, and only if something changed.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MineTest extends AppTestBase {

	/**
	 * Set in the test before switchTab is called.
	 */
	private GridView tabs;

	private void switchTab(int position) {
		// Passes the position as both position and id, so the grid's listener gets the same value
		// for both.
		tabs.performItemClick(tabs.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void loginNameAndAvatarShowAndEditsGoToTheServerWhenLeavingTheTab() throws Exception {
		launch();
		tabs = find(R.id.view_main_content_tabs);
		waitFor("login", () -> !AppConstant.userId.equals("0"));
		switchTab(1);
		TextView nick = find(R.id.text_mine_nick);
		ImageView icon = find(R.id.icon_mine);
		GridView photos = find(R.id.grid_mine_photos);
		// Submitting the same device id again returns the user record the app got at login, so it
		// can be compared with what the tab shows.
		JSONObject user = api("app.submit_device", "device", deviceId).getJSONObject("data");
		assertEquals(user.getString("username"), nick.getText().toString());
		// the avatar from login, downloaded and drawn (the heads are 64 px squares)
		waitFor("avatar", () -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);
		// The first grid item must carry the selected background.
		waitFor("avatars to pick", () -> photos.getAdapter() != null && photos.getChildCount() == 6);
		assertEquals(R.drawable.bg_photo_selected,
				shadowOf(photos.getChildAt(0).findViewById(R.id.item_photo_bg).getBackground()).getCreatedFromResId());

		EditText name = find(R.id.edit4name);
		name.setText("");
		// With the name field emptied, the shown nick falls back to the anonymous name set in
		// startServer.
		assertEquals("匿名用户", nick.getText().toString());
		name.setText("小明");
		assertEquals("小明", nick.getText().toString());
		photos.performItemClick(photos.getChildAt(2), 2, 2);
		idle();
		// Head index 2 of the server's list must match grid position 2, so the grid keeps the
		// server's order.
		JSONArray heads = api("head.get_list", "start_index", "0", "length", "100").getJSONArray("data");
		assertEquals(R.drawable.bg_photo_selected,
				shadowOf(photos.getChildAt(2).findViewById(R.id.item_photo_bg).getBackground()).getCreatedFromResId());
		// No user.update is sent while the user stays on the tab.
		assertEquals(0, server.received("user.update").size());

		switchTab(0);
		waitFor("update", () -> server.received("user.update").size() == 1);
		Map<String, String> update = server.received("user.update").get(0);
		assertEquals(Arrays.asList(AppConstant.userId, heads.getJSONObject(2).getString("id"), "小明"),
				Arrays.asList(update.get("user_id"), update.get("head_id"), update.get("username")));
		user = api("app.submit_device", "device", deviceId).getJSONObject("data");
		assertEquals(Arrays.asList("小明", heads.getJSONObject(2).getString("img_url")),
				Arrays.asList(user.getString("username"), user.getString("url")));

		// nothing changed since: leaving the tab again sends nothing
		settle();
		switchTab(1);
		switchTab(2);
		settle();
		assertEquals(1, server.received("user.update").size());
	}
}
