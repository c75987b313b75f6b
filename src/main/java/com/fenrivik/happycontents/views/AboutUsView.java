/*
 * Builds the about-us screen from view_about_us and colors its title bar and background from
 * ColorConstant. The back button casts the host activity to HappyContentsMainActivity and calls
 * Back(), so this view must be hosted by that activity. The weixin_service row hands the activity
 * to IntentUtil.toWeixinService. No resources are held, so releaseResource has nothing to free.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.view.View;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.util.IntentUtil;

public class AboutUsView extends HappyContentsView{
	
	private View closeBtn;
	public AboutUsView(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.view_about_us, null);
		initMainView(view);
		view.findViewById(R.id.title_about_us).setBackgroundColor(ColorConstant.ColorTitleBg);
		view.setBackgroundColor(ColorConstant.ColorUserBg);
		return view;
	}
	
	private void initMainView(View view) {
	    closeBtn = view.findViewById(R.id.about_us_back);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HappyContentsMainActivity) mActivity).Back();
			}
		});
		view.findViewById(R.id.weixin_service).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.toWeixinService(mActivity);
			}
		});
	}

	@Override
	public void releaseResource() {
	}

}
