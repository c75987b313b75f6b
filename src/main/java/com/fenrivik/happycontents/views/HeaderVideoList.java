/*
 * Builds the header of a video list: a banner for one video with its description and counts, plus
 * an optional ad pager with dot indicators. The banner image is fetched through Http4Bitmap, and a
 * DownloadReceiver, listening for "head" and ItemAdView.AdImageAction, reapplies the banner and
 * the current ad page when images arrive. A second receiver listens for
 * TabVideo.TimeRepeatingAction and advances the ad pager, at most once every 5 seconds. Both
 * receivers are registered from createView and stay active until releaseResource unregisters them.
 * Tapping the header opens the video's mp4 detail view, and viewResume refreshes the counts and
 * zan icon.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.adapters.AdPagerAdapter;
import com.fenrivik.happycontents.adapters.DotsGridAdapter;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.util.http.Http4Bitmap;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.util4view.ImageViewUtil;
import com.fenrivik.happycontents.views.tabs.TabVideo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HeaderVideoList extends HappyContentsView {

	private HappyVideoInfo mHappyVideoInfo;
	private ImageView imageView;
	// 注册广播获取图片后，设置图片
	DownloadReceiver downloadReceiver;

	ImageView imageView4Zan;
	TextView text4CommentNum, text4DanNum, text4ShareNum;

	// ads
	private View view4Ad;
	private ArrayList<HappyAd> mHappyAds;
	private ViewPager viewPager4Ads;
	private GridView gridView4AdsDot;
	private BroadcastReceiver myReceiver;
	/**
	 * Time of the last automatic ad advance; the timer receiver compares against it to keep
	 * advances at least 5000 ms apart.
	 */
	private long lastTouchPagerTime = 0;
	private DotsGridAdapter dotsGridAdapter;

	private AdPagerAdapter adPagerAdapter;

	public HeaderVideoList(Activity activity, HappyVideoInfo happyVideoInfo) {
		super(activity);
		mHappyVideoInfo = happyVideoInfo;
	}

	private void setImageView(View view) {
		if (mHappyVideoInfo != null) {
			imageView = (ImageView) view.findViewById(R.id.header_video_icon);
			// Image arrivals for the banner and for ad items both trigger a refresh of the banner
			// and of the ad page currently shown.
			downloadReceiver = new DownloadReceiver() {
				@Override
				public void onDownloadComplete() {
					setImage();
					if (adPagerAdapter != null) {
						adPagerAdapter.setImageView(viewPager4Ads
								.getCurrentItem());
					}
				}
			};
			IntentFilter filter = new IntentFilter("head");
			filter.addAction(ItemAdView.AdImageAction);
			mActivity.registerReceiver(downloadReceiver, filter);

			setImage();
		}
	}

	private void setImage() {
		if (imageView != null) {
			String imageUrl = mHappyVideoInfo.getBannerImageUrl();
			// The banner URL is used only if it starts with "http"; otherwise the regular image
			// URL is used.
			if (imageUrl == null || !imageUrl.startsWith("http")) {
				imageUrl = mHappyVideoInfo.getImageUrl();
			}

			RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			// The image spans the screen width minus 32dp and keeps a 640:380 ratio. For example,
			// a 1080px screen where 32dp is 96px gives a width of 984 and a height of 984*380/640
			// = 584 after integer truncation.
			imageViewLayoutParams.width = HappyContentsParentActivity.screenWidth
					- DisplayUtil.dip2px(mActivity, 32);
			int width = 640;
			int height = 380;
			if (width != 0 && height != 0) {
				imageViewLayoutParams.height = imageViewLayoutParams.width
						* height / width;
				imageView.setLayoutParams(imageViewLayoutParams);
			}

			// The cache file is the MD5 of the URL plus the URL's extension from its last dot, so
			// a URL ending in .jpg is stored as <md5>.jpg in the hidden app directory. The "head"
			// tag matches the action the download receiver listens for.
			String imagePath = DHFileUtil.getAppDir(AppConstant.HideAppDir)
					+ "/" + MD5Util.MD5String(imageUrl)
					+ imageUrl.substring(imageUrl.lastIndexOf("."));
			Http4Bitmap.setImageBitmap(mActivity, imageView, imageUrl,
					imagePath, "head", 0);
		}
	}

	@Override
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.header_video_list, null);
		// Ad views are set up before initView, so the pager and its adapter already exist when the
		// download receiver registered in initView runs.
		initAdView(view);
		initView(view);
		registerTimeBroadCast();
		return view;
	}

	private void initAdView(View view) {
		view4Ad = view.findViewById(R.id.ads_header_video);
		viewPager4Ads = (ViewPager) view
				.findViewById(R.id.ads_header_video_viewpager);
		gridView4AdsDot = (GridView) view
				.findViewById(R.id.ads_header_video_dots);
		RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) viewPager4Ads
				.getLayoutParams();
		// The pager spans the full screen width at a 640:150 ratio. For example, a width of 1080
		// gives a height of 1080*150/640 = 253.
		imageViewLayoutParams.width = HappyContentsParentActivity.screenWidth;
		int width = 640;
		int height = 150;
		if (width != 0 && height != 0) {
			imageViewLayoutParams.height = imageViewLayoutParams.width
					* height / width;
			viewPager4Ads.setLayoutParams(imageViewLayoutParams);
		}

		// The initial ad list comes from the host activity, which must be a
		// HappyContentsMainActivity.
		setAdView(((HappyContentsMainActivity) mActivity).getmHappyAds());
	}

	public void setAdView(ArrayList<HappyAd> happyAds) {
		// With a null or empty list the ad area is left as the layout defines it, and no adapters
		// are created, so the timer receiver does nothing.
		if (happyAds == null || happyAds.size() == 0) {
			return;
		}

		view4Ad.setVisibility(View.VISIBLE);
		mHappyAds = happyAds;
		adPagerAdapter = new AdPagerAdapter(mActivity, mHappyAds);
		viewPager4Ads.setAdapter(adPagerAdapter);
		int count = mHappyAds.size();
		RelativeLayout.LayoutParams dotsLayoutParams = (RelativeLayout.LayoutParams) gridView4AdsDot
				.getLayoutParams();
		dotsLayoutParams.height = DisplayUtil.dip2px(mActivity, 16);
		// There is one 16dp-wide column per ad. For example, 4 ads give a 64dp-wide grid with 4
		// columns.
		dotsLayoutParams.width = DisplayUtil.dip2px(mActivity, count * 16);
		gridView4AdsDot.setLayoutParams(dotsLayoutParams);
		gridView4AdsDot.setNumColumns(count);
		dotsGridAdapter = new DotsGridAdapter(mActivity, count);
		gridView4AdsDot.setAdapter(dotsGridAdapter);
		viewPager4Ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				dotsGridAdapter.setSelectPosition(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private void registerTimeBroadCast() {
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long nowTime = System.currentTimeMillis();
				if (viewPager4Ads != null && adPagerAdapter != null
						&& nowTime - lastTouchPagerTime > 5000) {
					int position = viewPager4Ads.getCurrentItem();
					position++;
					// The position wraps around with the modulo. For example, with 3 ads, item 2
					// advances to 0.
					position %= adPagerAdapter.getCount();
					viewPager4Ads.setCurrentItem(position);
					lastTouchPagerTime = nowTime;
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TabVideo.TimeRepeatingAction);
		mActivity.registerReceiver(myReceiver, intentFilter);
	}

	private void initView(View view) {
		TextView text4Description = (TextView) view
				.findViewById(R.id.header_video_description);
		text4CommentNum = (TextView) view
				.findViewById(R.id.header_video_commentsnum);
		text4DanNum = (TextView) view.findViewById(R.id.header_video_dannum);
		text4ShareNum = (TextView) view
				.findViewById(R.id.header_video_sharenum);
		imageView4Zan = (ImageView) view
				.findViewById(R.id.header_video_danicon);

		text4Description.setText(mHappyVideoInfo.getDescription());

		// Setting an empty listener makes the bar clickable, so taps on it are handled there and
		// do nothing.
		view.findViewById(R.id.header_video_list_bar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		setImageView(view);
		// viewResume runs only after the count views and the zan icon have been looked up above.
		viewResume();
	}

	@Override
	public void initViewAction() {
		super.initViewAction();
		if (mHappyVideoInfo != null) {
			// The tap records an animate_click count for this video id, opens its mp4 detail view
			// and logs a playvideo analytics event.
			HttpUtil.addCount(mActivity, AppConstant.userId, "animate_click",
					mHappyVideoInfo.getId());
			((HappyContentsMainActivity) mActivity)
					.addMp4DetailView(mHappyVideoInfo);
			MobclickAgent.onEvent(mActivity, "playvideo", "playvideo");
		}
	}

	@Override
	public void releaseResource() {
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	public void viewResume() {
		super.viewResume();
		if (mHappyVideoInfo != null) {
			text4CommentNum.setText(mHappyVideoInfo.getCommentNum());
			text4ShareNum.setText(mHappyVideoInfo.getShareNum());
			text4DanNum.setText(mHappyVideoInfo.getDanNum());
			// The zan state is read from the zan preferences file, keyed by the video id, and
			// defaults to false.
			ImageViewUtil.setZanIcon(imageView4Zan, SharedPreferencesUtil
					.getBooleanByKey(mActivity, SharedPreferencesUtil.zanFile,
							mHappyVideoInfo.getId(), false));
		}
	}

}
