/*
 * Drives the user tab. createView inflates the layout, registers a download receiver and shows the
 * cached user name and icon. It then sends a device login and an avatar-list request, whose JSON
 * replies come back through the handler. The login reply fills the confirmed name, icon URL and
 * AppConstant.userId, and the avatar reply builds the photo grid. Both replies call setPhotoId, so
 * whichever arrives last fixes userPhotoId. Name edits and avatar picks change HappyUserInfo.user
 * at once, and updateUserInfo posts them only when they differ from the values the server last
 * confirmed.
 */
package com.fenrivik.happycontents.views.tabs;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.adapters.GridAdapter4MinePhotos;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.constants.HttpConstant;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.entities.HappyPhotoInfo;
import com.fenrivik.happycontents.entities.HappyUserInfo;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DebugUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.Http4Bitmap;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.util.http.XGUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMine extends HappyContentsView {
	ImageView imageView4Logo;
	View view4Title;
	GridView mGridView;
	GridAdapter4MinePhotos gridAdapter4MinePhotos;
	private DownloadReceiver downloadReceiver;
	/**
	 * These hold the name, avatar id and avatar URL last confirmed by the server. updateUserInfo
	 * compares them with HappyUserInfo.user, and parseUserUpdate refreshes the name and URL after
	 * a successful update.
	 */
	private String userName = "";
	private String userPhotoId = "";
	private String userPhotoUrl = "";
	/**
	 * Handler() binds to the looper of the thread that builds TabMine, so the parse methods run
	 * there. Codes: login, avatar list, user update. A JSON error is printed and
	 * the reply is dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageIdConstant.MessageIdLogin:
				try {
					parseLogin(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MessageIdConstant.MessageIdHeadGetList:
				try {
					parseHeadList(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MessageIdConstant.MessageIdUserUpdate:
				try {
					parseUserUpdate(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	public TabMine(Activity activity) {
		super(activity);
		
	}

	private EditText editText4Name;
	 
	private ImageView icon4Mine;
	private TextView text4Name;

	
	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.tab_mine, null);
		view.setBackgroundColor(ColorConstant.ColorUserBg);
		view4Title = view.findViewById(R.id.title_mine);
		view4Title.setBackgroundColor(ColorConstant.ColorTitleBg);
		imageView4Logo = (ImageView) view.findViewById(R.id.icon_logo);
		imageView4Logo.setImageResource(R.drawable.icon_logo);
		icon4Mine = (ImageView) view.findViewById(R.id.icon_mine);
		editText4Name = (EditText) view.findViewById(R.id.edit4name);
		// Every keystroke is written through to the shared HappyUserInfo.user, not just the final
		// text.
		editText4Name.addTextChangedListener(new TextWatcher4Name());
		text4Name = (TextView) view.findViewById(R.id.text_mine_nick);
		
		mGridView = (GridView)view.findViewById(R.id.grid_mine_photos);
		// The receiver listens for the same "loadTabImage" action name that setMineIcon passes to
		// Http4Bitmap, and it is registered before setMineInfo starts that load.
		registerReceiver();
		setMineInfo();
		login();
		headGetList();
		return view;
	}
	
	private void setMineInfo() {
		setMineIcon();
		text4Name.setText(HappyUserInfo.user.getName());
	}

	private void setMineIcon() {
		String imageUrl = HappyUserInfo.user.getIconUrl();
		// The cache path is the hidden app dir, a slash, the MD5 of the URL and the URL's
		// extension from its last dot, so a URL ending in "a.jpg" maps to <dir>/<md5>.jpg. A URL
		// with no dot makes lastIndexOf return -1, and substring(-1) throws.
		String imagePath = new StringBuilder(String.valueOf(DHFileUtil.getAppDir(AppConstant.HideAppDir))).append("/")
				.append(MD5Util.MD5String(imageUrl)).append(imageUrl.substring(imageUrl.lastIndexOf("."))).toString();
		Http4Bitmap.setImageBitmap(mActivity, icon4Mine, imageUrl, imagePath, "loadTabImage", 0);
	}
	
	@Override
	public void viewResume() {

	}

	@Override
	public void releaseResource() {
		// unregisterReceiver nulls the field, so a second release does nothing.
		unregisterReceiver();
	}

	private void registerReceiver() {
		downloadReceiver = new DownloadReceiver() {

			@Override
			public void onDownloadComplete() {
				// A finished download may be the avatar or a grid thumbnail, so both are
				// refreshed; the grid is refreshed only once parseHeadList has created its
				// adapter.
				setMineIcon();
				if (gridAdapter4MinePhotos != null) {
					gridAdapter4MinePhotos.notifyDataSetChanged();
				}
			}
		};
		IntentFilter filter = new IntentFilter("loadTabImage");
		mActivity.registerReceiver(downloadReceiver, filter);
	}

	private void unregisterReceiver() {
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
	
	
	
	/**
	 * Guards login so the device login is sent at most once per instance.
	 */
	private boolean hasLogin = false;

	class TextWatcher4Name implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (editText4Name != null) {
				String name = editText4Name.getText().toString().trim();
				// A blank name is stored as a default anonymous name rather than "". setMineInfo
				// updates only the label and icon, not this EditText, so the watcher is not
				// triggered again.
				if (name == null || "".equals(name)) {
					name = "匿名用户";
					editText4Name.setHint(name);
				}
				HappyUserInfo.user.setName(name);
				setMineInfo();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 登录 app.submit_device, device=${deviceId}
	 * 
	 * */
	private void login() {
		// hasLogin is set before the request goes out, so a second createView does not send
		// another login while the first is pending.
		if (!hasLogin) {
			hasLogin = true;
			HashMap<String, Object> params = HttpUtil.getSystemParams("app.submit_device");
			params.put("device", AppConstant.deviceId);
			HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdLogin);
		}
	}

	private void parseLogin(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Only ret 0 is handled, and any other code leaves every field as it was. A missing key
		// makes getInt or getString throw JSONException, which the handler prints.
		int ret = jsonObject.getInt("ret");
		if (ret == 0) {
			jsonObject = jsonObject.getJSONObject("data");
			userName = jsonObject.getString("username");
			userPhotoUrl = jsonObject.getString("url");

			HappyUserInfo.user.setName(userName);
			HappyUserInfo.user.setIconUrl(userPhotoUrl);
			// setPhotoId runs after the icon URL is updated, because it matches against
			// HappyUserInfo.user.getIconUrl().
			setPhotoId();
			AppConstant.userId = jsonObject.getString("id");
			hasLogin = true;
			DebugUtil.log("userId", AppConstant.userId);
			// setText fires TextWatcher4Name, which trims the name, stores it back in
			// HappyUserInfo.user and refreshes the label. A blank server name therefore becomes
			// the default anonymous name.
			editText4Name.setText(HappyUserInfo.user.getName());
			editText4Name.setHint("匿名用户");
			setMineInfo();
			XGUtil.register4UserId(mActivity);
		}
	}
	
	private void setPhotoId() {
		// photos starts as an empty list, so before the avatar reply arrives the size check
		// returns early.
		if (photos == null) {
			return;
		}
		int size = photos.size();
		if (size == 0) {
			return;
		}
		String userIconUrl = HappyUserInfo.user.getIconUrl();
		HappyPhotoInfo photoInfo = null;
		// The scan stops at the first photo whose image URL equals the user's icon URL; with no
		// match, userPhotoId keeps its earlier value.
		for (int index = 0; index < size; index++) {
			photoInfo = photos.get(index);
			if (userIconUrl.equals(photoInfo.getImageUrl())) {
				userPhotoId = photoInfo.getPhotoId();
				break;
			}
		}
	}
	private ArrayList<HappyPhotoInfo> photos = new ArrayList<HappyPhotoInfo>();

	/**
	 * 获取头像列表, start = 0, size = 100
	 * 
	 * */

	private void headGetList() {
		HashMap<String, Object> params = HttpUtil.getHeadListParams(0, 100);
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdHeadGetList);
	}

	private void parseHeadList(String json) throws JSONException {
		// The list is replaced as a whole. The click listener reads the field by position, so it
		// always indexes the newest list.
		photos = HappyPhotoInfo.parseHeadList(json);
		setPhotoId();
		gridAdapter4MinePhotos = new GridAdapter4MinePhotos(mActivity, photos);
		mGridView.setAdapter(gridAdapter4MinePhotos);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HappyPhotoInfo photoInfo = photos.get(position);
				((HappyContentsParentActivity) mActivity).hideSoftInput();
				HappyUserInfo.user.setIconUrl(photoInfo.getImageUrl());
				userPhotoId = photoInfo.getPhotoId();
				setMineInfo();
				gridAdapter4MinePhotos.notifyDataSetChanged();
				// Reports the pick to the server as a "head_select" count for this photo id.
				HttpUtil.addCount(mActivity, AppConstant.userId, "head_select", photoInfo.getPhotoId());
			}
		});

	}
	
	/**
	 * 更新用户信息(需要登录), 仅在昵称或头像有变化时提交
	 * 
	 * */
	public void updateUserInfo() {
		// The update is skipped while any confirmed value is still empty, while userId is "0", or
		// when both the name and icon URL equal the confirmed ones. For example, picking a new
		// avatar changes the icon URL, so the update is sent.
		if (userName.equals("") || userPhotoUrl.equals("") || userPhotoId.equals("") || AppConstant.userId.equals("0")
				|| (userName.equals(HappyUserInfo.user.getName())
						&& userPhotoUrl.equals(HappyUserInfo.user.getIconUrl()))) {
			return;
		}
		userUpdate();
	}

	private void userUpdate() {
		// The avatar is sent as userPhotoId, which setPhotoId or a grid click sets, while the name
		// comes from the current shared user.
		HashMap<String, Object> params = HttpUtil.getUserUpdateParams(AppConstant.userId, userPhotoId,
				HappyUserInfo.user.getName());
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdUserUpdate);
	}

	private void parseUserUpdate(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		int ret = jsonObject.getInt(HttpConstant.Ret);
		// On success the confirmed values catch up with the shared user, so a later updateUserInfo
		// with no new edits returns early.
		if (ret == 0) {
			userName = HappyUserInfo.user.getName();
			userPhotoUrl = HappyUserInfo.user.getIconUrl();
		}
	}
}
