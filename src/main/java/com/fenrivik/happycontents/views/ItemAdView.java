/*
 * Shows one ad as a clickable image. A click records an "ad_click" count for the ad id and opens
 * the ad's link in the main activity's web view. The image is loaded by Http4Bitmap into a cache
 * file named from the MD5 of the URL plus the URL's extension, and AdImageAction is the action
 * string passed along with it.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.Http4Bitmap;
import com.fenrivik.happycontents.util.http.HttpUtil;

public class ItemAdView extends HappyContentsView {
	
	/**
	 * The action name that the header views register their download receivers for.
	 */
	public static String AdImageAction = "AdImageAction";

	private HappyAd mHappyAd;
	private ImageView imageView;
	
	public ItemAdView(Activity activity, HappyAd happyAd) {
		super(activity);
		mHappyAd = happyAd;
	}
	
	private void setImageView(View containerView) {
		imageView = (ImageView)containerView.findViewById(R.id.item_ad_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtil.addCount(mActivity, AppConstant.userId, "ad_click",  mHappyAd.getId());
				((HappyContentsMainActivity)mActivity).addAdWebView(mHappyAd.getLinkUrl());
			}
		});
		setImage();
	}
	
	public void setImage() {
		// Does nothing until createView has found the image view.
		if (imageView == null)
			return;
		String imageUrl = mHappyAd.getImageUrl();
		// The cache name takes everything from the URL's last '.', e.g. ".../banner.png" gives
		// "<md5>.png"; a URL without '.' gives lastIndexOf -1 and substring throws.
		String imageFile = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/"
                + MD5Util.MD5String(imageUrl) + imageUrl.substring(imageUrl.lastIndexOf("."));
		Http4Bitmap.setImageBitmap(mActivity, imageView, imageUrl, imageFile, AdImageAction, 0);
	}

	@Override
	public View createView() {
		View containerView = mLayoutInflater.inflate(R.layout.item_ad, null);
		initView(containerView);
		return containerView;
	}

	@Override
	public void releaseResource() {
		
	}
	
	private void initView(View containerView) {
		setImageView(containerView);
		// Runs the resume hook once the image is set up, as part of creating the view.
		viewResume();
	}
	
	@Override
	public void viewResume() {
		super.viewResume();
		
	}

}
