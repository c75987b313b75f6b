/*
 * Shows a header with a rotating ad banner and a dot indicator, filled from the ad list held by
 * the hosting main activity. createView inflates the layout, sizes the pager, fills both adapters,
 * and registers two broadcast receivers on the activity. The timer receiver moves the banner
 * forward one page whenever more than five seconds have passed since its last move. The download
 * receiver reloads the image of the page on screen. releaseResource must be called to unregister
 * both receivers, since the activity holds them.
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
import android.widget.RelativeLayout;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.adapters.AdPagerAdapter;
import com.fenrivik.happycontents.adapters.DotsGridAdapter;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.views.tabs.TabVideo;

import java.util.ArrayList;

/**
 * 视频列表的视图
 * 
 */
public class HeaderVideoListArgue extends HappyContentsView {
	
	private View view4Ad;
	private ViewPager viewPager4Ads;
	private GridView gridView4AdsDot;
	private ArrayList<HappyAd> mHappyAds;
	/**
	 * Timer-driven receiver created by registerTimeBroadCast; it is non-null only while registered
	 * and is cleared in releaseResource so a second release does not unregister it twice.
	 */
	private BroadcastReceiver myReceiver;//注册广播接受者
	// 广告图片下载完成后重设图片
	private DownloadReceiver downloadReceiver;
	//广告翻页的适配器
	private DotsGridAdapter dotsGridAdapter;
	private AdPagerAdapter adPagerAdapter;
	//最后一次翻页时间
	private long lastTouchPagerTime = 0;
	
	public HeaderVideoListArgue(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		View containerView = mLayoutInflater.inflate(R.layout.header_video_list_argue, null);
		// Runs before the receivers are registered, so the views and adapter they read are already
		// set; with no ads the adapter stays null and both receivers do nothing.
		initAdView(containerView);
		registerTimeBroadCast();
		downloadReceiver = new DownloadReceiver() {
			@Override
			public void onDownloadComplete() {
				if (adPagerAdapter != null) {
					// Only the page on screen is reloaded; other pages pick up their images when
					// the adapter shows them again.
					adPagerAdapter.setImageView(viewPager4Ads.getCurrentItem());
				}
			}
		};
		// Listens for the same action string that ItemAdView passes to Http4Bitmap when it loads
		// an ad image.
		mActivity.registerReceiver(downloadReceiver, new IntentFilter(ItemAdView.AdImageAction));
		return containerView;
	}
	
	/**
	 * 初始化顶部广告的视图
	 */
	private void initAdView(View containerView) {
		view4Ad = containerView.findViewById(R.id.ads_header_video_argue);
		viewPager4Ads = (ViewPager)containerView.findViewById(R.id.ads_header_video_viewpager_argue);
		gridView4AdsDot = (GridView)containerView.findViewById(R.id.ads_header_video_dots_argue);
		
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) viewPager4Ads.getLayoutParams();
        imageViewLayoutParams.width = HappyContentsParentActivity.screenWidth;
        // The banner keeps a 640:150 ratio to the screen width, e.g. width 1080 gives 1080 * 150 /
        // 640 = 253 px after integer division.
        int imageWidth = 640;
        int imageHeight = 150;
        if (imageWidth != 0 && imageHeight != 0) {
            // Multiplying before dividing keeps the integer result close to the real ratio.
            imageViewLayoutParams.height = imageViewLayoutParams.width * imageHeight / imageWidth;
            viewPager4Ads.setLayoutParams(imageViewLayoutParams);
        }
        // The cast requires the hosting activity to be HappyContentsMainActivity, otherwise it
        // throws ClassCastException.
        setAdView(((HappyContentsMainActivity)mActivity).getmHappyAds());
	}

	/**
	 * 顶部广告视图的具体设置
	 * @param happyAds
	 */
	public void setAdView(ArrayList<HappyAd> happyAds) {
		// A null or empty list leaves the ad area as the layout defines it and keeps both adapters
		// unset.
		if (happyAds == null || happyAds.size() == 0)
			return;
		view4Ad.setVisibility(View.VISIBLE);
		mHappyAds = happyAds;
		adPagerAdapter = new AdPagerAdapter(mActivity, mHappyAds);
		viewPager4Ads.setAdapter(adPagerAdapter);
		int size = mHappyAds.size();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView4AdsDot.getLayoutParams();
		layoutParams.height = DisplayUtil.dip2px(mActivity, 16);
		// The dot strip is 16dp tall and 16dp per ad wide, e.g. 3 ads give 48dp with one 16dp
		// column per dot.
		layoutParams.width = DisplayUtil.dip2px(mActivity, 16 * size);
		gridView4AdsDot.setLayoutParams(layoutParams);
		gridView4AdsDot.setNumColumns(size);
		dotsGridAdapter = new DotsGridAdapter(mActivity, size);
		gridView4AdsDot.setAdapter(dotsGridAdapter);
		// Keeps the selected dot in step with the page, whether it was swiped or moved by the
		// timer.
		viewPager4Ads.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				dotsGridAdapter.setSelectPosition(position);
			}
		});
		
	}
	
	/**
	 * 注册广播接受者
	 */
	private void registerTimeBroadCast() {
		myReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long nowTime = System.currentTimeMillis();
				if (viewPager4Ads != null && adPagerAdapter != null) {
					if ((nowTime - lastTouchPagerTime) > 5000) {
						int currentItem = viewPager4Ads.getCurrentItem();
						currentItem++;
						// Wraps back to the first page after the last one, e.g. with 3 pages index
						// 2 becomes 3 % 3 = 0.
						currentItem %= adPagerAdapter.getCount();
						viewPager4Ads.setCurrentItem(currentItem);
						lastTouchPagerTime = nowTime;
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TabVideo.TimeRepeatingAction);
		mActivity.registerReceiver(myReceiver, intentFilter);
	}
	
	@Override
	public void releaseResource() {
		// Each receiver is unregistered only if it is still set, which keeps a repeated call
		// harmless.
		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}
}
