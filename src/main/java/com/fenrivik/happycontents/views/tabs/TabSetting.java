/*
 * Builds the settings tab. createView inflates tab_setting, shows the app version and routes seven
 * rows through one click listener. Each click either toggles the push checkbox, opens the store
 * comment page through IntentUtil, or asks HappyContentsMainActivity to open another screen. The
 * push checkbox saves its state in the user preferences file and registers or unregisters push
 * with XGUtil on every change.
 */
package com.fenrivik.happycontents.views.tabs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.AndroidUtil;
import com.fenrivik.happycontents.util.IntentUtil;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.util.http.XGUtil;

/**
 * 设置界面
 * 
 * */
public class TabSetting extends HappyContentsView {
	/**
	 * Public static, so any code can read or write the push setting under the same preferences
	 * key.
	 */
	public static String pushOrNot = "pushOrNot";
	ImageView imageView4Logo;
	View view4Title;
	private CheckBox checkBox4Push;

	/**
	 * The invite text and link for sharing the app; appUrl fills all three URL slots of the
	 * HappyVideoInfo built on an invite click.
	 */
	private String inviteText = "恶搞，逗逼视频，笑死我了\n";
	private String appUrl = "http://down.example/";
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_push:
				// Tapping the row flips the checkbox, and that fires the checked listener, which
				// saves the setting and changes the push registration.
				checkBox4Push.setChecked(!checkBox4Push.isChecked());
				break;
			case R.id.setting_apps:
				((HappyContentsMainActivity) mActivity).addPushAppsView();
				break;
			case R.id.setting_about:
				((HappyContentsMainActivity) mActivity).addAboutUsView();
				break;
			case R.id.setting_appversion:
				((HappyContentsMainActivity) mActivity).getNewApp();
				break;
			case R.id.setting_suggest:
				((HappyContentsMainActivity) mActivity).addSuggestView();
				break;
			case R.id.setting_comment:
				IntentUtil.appComment(mActivity);
				break;
			case R.id.setting_invite: {

				// The invite is wrapped as a HappyVideoInfo with id "0" so the share screen can
				// take it; setShareApp(true) marks it as an app share.
				HappyVideoInfo happyVideoInfo = new HappyVideoInfo("0", "分享app给好友", inviteText, appUrl, appUrl,
						appUrl);
				happyVideoInfo.setShareApp(true);
				((HappyContentsMainActivity) mActivity).addShareView(happyVideoInfo);
			}
				break;
			}
		}
	};

	public TabSetting(Activity activity) {
		super(activity);
		
	}

	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.tab_setting, null);
		checkBox4Push = (CheckBox) view.findViewById(R.id.checkbox_pus);
		view4Title = view.findViewById(R.id.title_setting);
		view4Title.setBackgroundColor(ColorConstant.ColorTitleBg);
		imageView4Logo = (ImageView) view.findViewById(R.id.icon_logo);
		imageView4Logo.setImageResource(R.drawable.icon_logo);
		TextView text4Version = (TextView) view.findViewById(R.id.setting_version);
		// If the version lookup throws, the label keeps its text from the layout.
		try {
			text4Version.setText("版本信息（" + AndroidUtil.getAppVersion(mActivity) + "）");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		view.findViewById(R.id.setting_about).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_apps).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_appversion).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_comment).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_invite).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_push).setOnClickListener(onClickListener);
		view.findViewById(R.id.setting_suggest).setOnClickListener(onClickListener);
		checkBox4Push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.saveBoolean2File(mActivity, SharedPreferencesUtil.userFile, pushOrNot, isChecked);
				if (isChecked) {
					XGUtil.register4UserId(mActivity);
				} else {
					XGUtil.unregister(mActivity);
				}

			}
		});
		// The listener is attached before this call, and the setting defaults to true when nothing
		// is saved. When the stored value is true the box flips from unchecked, so the listener
		// saves the value and registers push; when it is false nothing changes and the listener
		// does not run.
		checkBox4Push.setChecked(
				SharedPreferencesUtil.getBooleanByKey(mActivity, SharedPreferencesUtil.userFile, pushOrNot, true));
		return view;
	}

	@Override
	public void releaseResource() {
		 

	}

}
