/*
 * Hosts the main page and a stack of pages laid over it in one RelativeLayout. mViews holds the
 * stacked pages in order, with the last one on top; when the list is empty, the main page is on
 * top. The add methods push pages, and Back or the remove methods pop them. The page that becomes
 * uncovered gets viewResume. At start the activity also sets the device id and API address,
 * listens for connectivity changes and quietly checks for a newer app version.
 */
package com.fenrivik.happycontents.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.broadcastreceivers.NetworkStateChangeReceiver;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.constants.HttpConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.AndroidUtil;
import com.fenrivik.happycontents.util.DialogUtil;
import com.fenrivik.happycontents.util.FileUtil;
import com.fenrivik.happycontents.util.ToastUtil;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.util.http.UpdateAppUtil;
import com.fenrivik.happycontents.views.AboutUsView;
import com.fenrivik.happycontents.views.AdWebView;
import com.fenrivik.happycontents.views.AppUpdateView;
import com.fenrivik.happycontents.views.MainView;
import com.fenrivik.happycontents.views.Mp4DetailView;
import com.fenrivik.happycontents.views.PushAppsView;
import com.fenrivik.happycontents.views.ShareView;
import com.fenrivik.happycontents.views.SuggestView;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The one activity of the app: the main page, with every other page stacked over it. Opening a
 * page pauses the one under it; Back closes the top page and resumes the one below.
 */
public class HappyContentsMainActivity extends HappyContentsParentActivity {

	private RelativeLayout mContents;
	private MainView mMainView;
	/**
	 * Never holds null, because every entry is a new page built by an add method.
	 */
	private ArrayList<HappyContentsView> mViews = new ArrayList<HappyContentsView>();
	/**
	 * These two keep the last share page and the last update page opened, so their remove methods
	 * pop that same instance. Both are null until the first such page opens.
	 */
	private ShareView mShareView;
	private AppUpdateView mAppUpdateView;
	private ArrayList<HappyAd> mHappyAds;
	private NetworkStateChangeReceiver networkStateChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppConstant.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// The config value wins; without an API_URL entry, the address already in HttpUtil stays.
		HttpUtil.apiUrl = Util.getConfig(this).getProperty("API_URL", HttpUtil.apiUrl);
		FileUtil.removeOldFiles(this);

		mContents = (RelativeLayout) findViewById(R.id.activity_main_contents);
		mMainView = new MainView(this);
		mContents.addView(mMainView.getView());

		// Connectivity changes reach only the main page, never the stacked pages.
		networkStateChangeReceiver = new NetworkStateChangeReceiver() {
			@Override
			public void noNetworkAction() {
				mMainView.noNetworkAction();
			}

			@Override
			public void hasNetworkAction() {
				mMainView.hasNetWorkAction();
			}
		};
		registerReceiver(networkStateChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		checkAppVersion(false);
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no connectivity callback reaches a page while pages are being
		// freed.
		unregisterReceiver(networkStateChangeReceiver);
		for (HappyContentsView view : mViews) {
			view.releaseResource();
		}
		mMainView.releaseResource();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so the system never finishes the activity directly; leaving
		// goes through Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private HappyContentsView topView() {
		return mViews.isEmpty() ? mMainView : mViews.get(mViews.size() - 1);
	}

	private void addContentsView(HappyContentsView view) {
		// The covered page is paused before the new one goes on, and its view stays in the layout
		// underneath.
		topView().viewPause();
		mViews.add(view);
		mContents.addView(view.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	private void removeContentsView(HappyContentsView view) {
		// Removing a page that is not in the stack does nothing. This covers a second removal,
		// null, or a share page already popped by Back. Otherwise the page is released and
		// detached, and then whichever page is now on top resumes, which is the main page if the
		// stack is empty.
		if (mViews.remove(view)) {
			view.releaseResource();
			mContents.removeView(view.getView());
			topView().viewResume();
		}
	}

	/**
	 * Closes the page on top; on the main page a second back within 3 s exits.
	 */
	public void Back() {
		if (mViews.isEmpty()) {
			DialogUtil.showExitDialog(this);
		} else {
			removeContentsView(mViews.get(mViews.size() - 1));
		}
	}

	public void showBottomTab() {
		mMainView.showBottomTab();
	}

	public void hideBottomTab() {
		mMainView.hideBottomTab();
	}

	public void adGetList() {
		mMainView.adGetList();
	}

	public ArrayList<HappyAd> getmHappyAds() {
		return mHappyAds;
	}

	public void setmHappyAds(ArrayList<HappyAd> happyAds) {
		mHappyAds = happyAds;
	}

	/**
	 * Each add method builds a fresh page, so opening the same video twice stacks two detail
	 * pages.
	 */
	public void addMp4DetailView(HappyVideoInfo happyVideoInfo) {
		addContentsView(new Mp4DetailView(this, happyVideoInfo));
	}

	public void addPushAppsView() {
		addContentsView(new PushAppsView(this));
	}

	public void addAboutUsView() {
		addContentsView(new AboutUsView(this));
	}

	public void addSuggestView() {
		addContentsView(new SuggestView(this));
	}

	public void addAdWebView(String url) {
		addContentsView(new AdWebView(this, url));
	}

	public void addShareView(HappyVideoInfo happyVideoInfo) {
		mShareView = new ShareView(this, happyVideoInfo);
		addContentsView(mShareView);
	}

	public void removeShareView() {
		removeContentsView(mShareView);
	}

	public void addAppUpdateView(String apkUrl) {
		mAppUpdateView = new AppUpdateView(this, apkUrl);
		addContentsView(mAppUpdateView);
	}

	public void removeAppUpdateView() {
		removeContentsView(mAppUpdateView);
	}

	/**
	 * Tencent Weibo's authorisation page.
	 */
	public void addAuthorizeFragment() {
		// Opens a separate activity rather than a stacked page, so the stack and Back here take no
		// part.
		startActivity(new Intent(this, Authorize.class));
	}

	/**
	 * The settings row: asks for the latest version and says so when there is none newer.
	 */
	public void getNewApp() {
		checkAppVersion(true);
	}

	private void checkAppVersion(final boolean isClick) {
		// When called from onCreate, the Handler belongs to the main thread, so the reply is
		// handled there. Bad JSON, a missing key, a null obj or a version part that is not a
		// number is printed and dropped, and no dialog or toast appears.
		UpdateAppUtil.getAppVersion(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					parseAppVersion(msg.obj.toString(), isClick);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * At start a version marked "该版本不更新" (-1) is not offered again; from the settings row it
	 * always is.
	 */
	private void parseAppVersion(String json, boolean isClick) throws Exception {
		JSONObject jsonObject = new JSONObject(json);
		// Any nonzero Ret ends the check with no message, even when the user asked.
		if (jsonObject.getInt(HttpConstant.Ret) != 0) {
			return;
		}
		JSONObject data = jsonObject.getJSONObject(HttpConstant.Data);
		String version = data.getString("version");
		// For example, server 1.10 against installed 1.9 gives 1, so an update is offered.
		if (compareVersion(version, AndroidUtil.getAppVersion(this)) > 0) {
			if (isClick || UpdateAppUtil.getVersionTimes(this, version) != -1) {
				UpdateAppUtil.showNoticeDialog(this, version, data.getString("content"), data.getString("url"), isClick);
			}
		} else if (isClick) {
			ToastUtil.showToast(this, "已是最新版本");
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9.
	 */
	private static int compareVersion(String version1, String version2) {
		// split takes a regex, so the dot is escaped; an unescaped "." would match every
		// character.
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		// A missing part counts as 0, so "1.2" and "1.2.0" compare equal. "1.10" against "1.9"
		// gives 10 - 9 = 1. Only the sign of the result is used. A part that is not a number
		// throws NumberFormatException.
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (part1 != part2) {
				return part1 - part2;
			}
		}
		return 0;
	}
}
