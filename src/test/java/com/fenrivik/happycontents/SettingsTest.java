/*
 * Checks the settings tab: the pushed app list and its web page, feedback, the version check at
 * start and from the row, the push switch, the about page, rating and invite sharing. openSettings
 * picks grid position 2, and later tests reach each page from there. shownDialog ignores dialogs
 * that were already dismissed. Server-side effects are checked through the requests the server
 * records.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.views.tabs.TabSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private void openSettings() {
		GridView tabs = find(R.id.view_main_content_tabs);
		// Position 2 of the tab grid is the settings tab. The id passed is also 2.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		idle();
	}

	private AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog still returns a dismissed dialog, so a dialog counts here only
		// while it is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void pushedAppsAreListedAndATapOpensTheAppsLink() throws Exception {
		launch();
		openSettings();
		tap(find(R.id.setting_apps));
		ListView list = onTop(R.id.list_push_apps);
		waitFor("apps", () -> list.getAdapter() != null && list.getChildCount() == 3);
		// Names and link URLs are read back from the same server, so the rows are compared with
		// its own data.
		JSONArray apps = api("ad.get_list", "type", "app", "start_index", "0", "length", "100").getJSONArray("data");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < apps.length(); i++) {
			names.add(apps.getJSONObject(i).getString("name"));
		}
		assertEquals(names, texts(list, R.id.item_push_app_name));
		shadowOf(list).performItemClick(1);
		idle();
		assertEquals(apps.getJSONObject(1).getString("link_url"),
				shadowOf((WebView) onTop(R.id.activity_web_webview)).getLastLoadedUrl());
		tap(onTop(R.id.activity_web_back));
		tap(onTop(R.id.push_apps_back));
		// Closing the web page and then the app list must leave the settings row visible again.
		assertTrue(((android.view.View) find(R.id.setting_apps)).isShown());
	}

	@Test
	public void feedbackIsAskedForSentOnlyOnlineAndThanked() throws Exception {
		launch();
		// The wait for login makes the feedback's id the logged-in user's id, not "0".
		waitFor("login", () -> !AppConstant.userId.equals("0"));
		openSettings();
		tap(find(R.id.setting_suggest));
		tap(onTop(R.id.fragment_suggest_send));
		// An empty edit gives the prompt toast and sends nothing.
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());

		EditText text = onTop(R.id.fragment_suggest_edit);
		text.setText("很好用");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(onTop(R.id.fragment_suggest_send));
		// With no active network a toast is shown instead of a request.
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		tap(onTop(R.id.fragment_suggest_send));
		assertEquals("发送成功，非常感谢您的反馈意见", ShadowToast.getTextOfLatestToast());
		// A successful send clears the edit field.
		assertEquals("", text.getText().toString());
		waitFor("feedback", () -> server.received("app.feedback").size() == 1);
		assertEquals("很好用", server.received("app.feedback").get(0).get("content"));
		assertEquals(AppConstant.userId, server.received("app.feedback").get(0).get("id"));
	}

	@Test
	public void aNewerVersionIsOfferedAtStartUntilRefusedAndAlwaysFromSettings() throws Exception {
		launch();
		waitFor("update dialog", () -> shownDialog() != null);
		// The dialog's message must name version 1.1 from the server.
		assertTrue(shadowOf(shownDialog()).getMessage().toString().contains("新版本号1.1"));
		shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(shownDialog());

		controller.pause().stop().destroy();
		// ShadowDialog.reset() forgets the first launch's dialog, so shownDialog() only sees
		// dialogs from the second launch.
		ShadowDialog.reset();
		launch();
		// The same server saw both launches, so two app.last_version requests mean the second
		// launch asked again. settle() then gives time for any dialog it might show.
		waitFor("version asked", () -> server.received("app.last_version").size() == 2);
		settle();
		assertNull(shownDialog());

		openSettings();
		tap(find(R.id.setting_appversion));
		// The settings row offers the update even after it was refused at start.
		waitFor("update dialog from settings", () -> shownDialog() != null);
	}

	@Test
	public void theSettingsRowSaysSoWhenNoneIsNewer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		launch();
		waitFor("version asked", () -> server.received("app.last_version").size() == 1);
		settle();
		openSettings();
		tap(find(R.id.setting_appversion));
		waitFor("toast", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// With no newer version, only the toast appears and no dialog is shown.
		assertFalse(shownDialog() != null);
	}

	@Test
	public void thePushSwitchIsKept() {
		launch();
		openSettings();
		CheckBox push = find(R.id.checkbox_pus);
		assertTrue(push.isChecked());
		tap(find(R.id.setting_push));
		assertFalse(push.isChecked());
		// The default passed to the read is the opposite of the expected value, so the check
		// passes only if a value was really stored.
		assertFalse(SharedPreferencesUtil.getBooleanByKey(activity, SharedPreferencesUtil.userFile, TabSetting.pushOrNot, true));
		tap(find(R.id.setting_push));
		assertTrue(SharedPreferencesUtil.getBooleanByKey(activity, SharedPreferencesUtil.userFile, TabSetting.pushOrNot, false));
	}

	@Test
	public void theAboutPageLinksToWeixinAndGoesBack() {
		launch();
		openSettings();
		tap(find(R.id.setting_about));
		tap(onTop(R.id.weixin_service));
		// The about page's link must start an activity whose data is a web address.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://weixin.qq.com/"));
		tap(onTop(R.id.about_us_back));
		// After back, the about page is no longer on top.
		assertNull(onTop(R.id.weixin_service));
	}

	@Test
	public void rateOpensTheMarketAndInviteSharesTheApp() throws Exception {
		launch();
		openSettings();
		tap(find(R.id.setting_comment));
		assertEquals("market://details?id=com.fenrivik.happycamera",
				shadowOf(activity).getNextStartedActivity().getDataString());
		tap(find(R.id.setting_invite));
		assertEquals("这里遍地是肥皂，总有一块属于你", ((TextView) onTop(R.id.share_text)).getText().toString());
		GridView grid = onTop(R.id.share_grid);
		// Picks grid position 2 with id 0.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		waitFor("share reported", () -> server.received("share.add").size() == 1);
		// Sharing the app reports animate_id "0" together with the app's share link.
		assertEquals(Arrays.asList("0", "http://down.example/"), Arrays.asList(server.received("share.add").get(0)
				.get("animate_id"), server.received("share.add").get(0).get("link_url")));
	}
}
