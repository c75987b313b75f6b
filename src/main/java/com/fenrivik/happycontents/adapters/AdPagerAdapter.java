/*
 * Supplies a ViewPager with one page per HappyAd, building each ItemAdView lazily in
 * instantiateItem and caching it in a map keyed by the ad so later visits reuse it. destroyItem
 * only detaches the cached view from the pager and leaves it in the map. setImageView asks every
 * cached view to refresh its image. The object handed back to the pager is the ad's view itself,
 * which is why isViewFromObject compares by identity.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.views.ItemAdView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdPagerAdapter extends PagerAdapter {
	private ArrayList<HappyAd> ads;
	private Activity activity;
	// Page view for each ad, created on first display
	private HashMap<HappyAd, ItemAdView> views = new HashMap<HappyAd, ItemAdView>();

	public AdPagerAdapter(Activity activity, ArrayList<HappyAd> ads) {
		this.activity = activity;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return ads != null ? ads.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Looks up the view by the ad at this position; an ad that was never shown has no cached
		// view, so nothing is removed.
		if (views.get(ads.get(position)) != null) {
			((ViewPager) container).removeView(views.get(ads.get(position))
					.getView());
		}
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public Object instantiateItem(View container, int position) {

		HappyAd happyAd = ads.get(position);
		ItemAdView itemAdView = views.get(happyAd);
		// First display of this ad creates its view; later displays reuse the cached one.
		if (itemAdView == null) {
			itemAdView = new ItemAdView(activity, happyAd);
			views.put(happyAd, itemAdView);
		}
		((ViewPager) container).addView(itemAdView.getView(), 0);
		
		return itemAdView.getView();
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	public void setImageView(int count) {
		int size = ads.size();
		// Ads that have never been displayed have no view yet and are skipped.
		for (int i = 0; i < size; i++) {
			HappyAd happyAd = ads.get(i);
			ItemAdView itemAdView = views.get(happyAd);
			if (itemAdView != null) {
				itemAdView.setImage();
			}
		}
	}

}
