/*
 * Hosts the main screen: a content area holding three tab views and a bottom tab bar grid that
 * switches between them. createView builds the tabs first, adding each tab's view to the content
 * area with only the first left visible, and then builds the grid from the tab list. Clicking a
 * tab that is not selected calls viewPause before the adapter changes the selection. hideBottomTab
 * and showBottomTab slide the bar down or up by its own height, and a flag drops calls made while
 * a slide is running. Lifecycle, network and ad-list calls are passed on to the child tabs.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.adapters.GridAdapter4MainTab;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.entities.Tab4Main;
import com.fenrivik.happycontents.views.tabs.TabMine;
import com.fenrivik.happycontents.views.tabs.TabSetting;
import com.fenrivik.happycontents.views.tabs.TabVideo;

import java.util.ArrayList;

public class MainView extends HappyContentsView {

    /**
     * Tab order here sets the grid column order and the positions used by the click handler.
     */
    private ArrayList<Tab4Main> mTab4Mains = null;
    
    RelativeLayout mRelativeLayout;
    GridView mGridView4Tab;
    
    private TabVideo mTabVideo;
    private TabMine mTabMine;
    private TabSetting mTabSetting;

    GridAdapter4MainTab mTabsGridAdapter;
    
    /**
     * True while a hide or show slide is running; both methods return at once while it is set.
     */
    private boolean hideOrShow = false;
    /**
     * Slide duration in milliseconds for both directions.
     */
    private int animationTime = 400;
    
    public MainView(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View containerView = mLayoutInflater.inflate(R.layout.view_main, null);
        mRelativeLayout = (RelativeLayout) containerView.findViewById(R.id.view_main_contents);
        // initData must run after the content layout is found, because it adds tab views to it,
        // and before initView, which reads the tab list size.
        initData();
        initView(containerView);
        return containerView;
    }
    
    private void initView(View containerView) {
        mGridView4Tab = (GridView)containerView.findViewById(R.id.view_main_content_tabs);
        mGridView4Tab.setBackgroundColor(ColorConstant.ColorTabBg);
        // One column per tab, three as built in initData.
        mGridView4Tab.setNumColumns(mTab4Mains.size());
        mTabsGridAdapter = new GridAdapter4MainTab(mActivity, mTab4Mains);
        mGridView4Tab.setAdapter(mTabsGridAdapter);
        mGridView4Tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	Tab4Main tab4Main = mTab4Mains.get(position);
            	// A click on the tab already selected does nothing.
            	if (!tab4Main.isSelected()) {
            		viewPause();
            		mTabsGridAdapter.setSelectTab4Main(tab4Main);
            	}
            }
            
        });
    }
    
    private void initData() {
        mTab4Mains = new ArrayList<Tab4Main>();
        //首页
        Tab4Main tabVideo = new Tab4Main("首页", R.drawable.icon_home_normal, R.drawable.icon_home_selected, true);
        mTabVideo = new TabVideo(mActivity);
        mRelativeLayout.addView(mTabVideo.getView());
        tabVideo.setmView(mTabVideo);
        mTab4Mains.add(tabVideo);
        //我的
        Tab4Main tabMine = new Tab4Main("我的", R.drawable.icon_user_normal, R.drawable.icon_user_selected, false);
        mTabMine = new TabMine(mActivity);
        mRelativeLayout.addView(mTabMine.getView());
        tabMine.setmView(mTabMine);
        mTabMine.setViewState(View.GONE);
        mTab4Mains.add(tabMine);
        //设置
        Tab4Main tabSetting = new Tab4Main("设置", R.drawable.icon_setting_normal, R.drawable.icon_setting_selected, false);
        mTabSetting = new TabSetting(mActivity);
        mRelativeLayout.addView(mTabSetting.getView());
        mTabSetting.setViewState(View.GONE);
        tabSetting.setmView(mTabSetting);
        mTab4Mains.add(tabSetting);
        
    }
    
    @Override
    public void releaseResource() {
    	if (mTabVideo != null)
			mTabVideo.releaseResource();
		if (mTabMine != null)
			mTabMine.releaseResource();
		if (mTabSetting != null)
			mTabSetting.releaseResource();
    }
    
    
    @Override
	public void viewPause() {
		super.viewPause();
		// Requires createView to have run first, since mTabMine is set there.
		mTabMine.updateUserInfo();
	}

	@Override
	public void viewResume() {
		super.viewResume();
		// Only the video tab is resumed; the other tabs get no resume call here.
		if (mTabVideo != null)
			mTabVideo.viewResume();
	}
	
	
	/**
	 * 隐藏底部的tab选项
	 */
	public void hideBottomTab() {
		// Returns if a slide is running or the bar is already hidden.
		if (hideOrShow || mGridView4Tab.getVisibility() == View.GONE)
			return;
		hideOrShow = true;
		AnimationSet animationSet = new AnimationSet(false);
		// Moves the bar down from its place by 100% of its own height.
		TranslateAnimation translateAnimation = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(animationTime);
		animationSet.addAnimation(translateAnimation);
		mGridView4Tab.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				hideOrShow = false;
				// GONE is set only after the slide ends, so the bar stays drawn while it moves
				// out.
				mGridView4Tab.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 显示底部的tab选项
	 */
	public void showBottomTab() {
		if (hideOrShow || mGridView4Tab.getVisibility() == View.VISIBLE)
			return;
		hideOrShow = true;
		AnimationSet animationSet = new AnimationSet(false);
		// Starts one bar height below its place and slides up to rest.
		TranslateAnimation translateAnimation = new TranslateAnimation(
		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
		0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
		Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(animationTime);
		animationSet.addAnimation(translateAnimation);
		// Made visible before the slide starts, since a GONE view would not draw the animation.
		mGridView4Tab.setVisibility(View.VISIBLE);
		mGridView4Tab.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				hideOrShow = false;
			}
		});
	}
	
	public void adGetList() {
		if (mTabVideo != null)
			mTabVideo.adGetList();
	}

	@Override
	public void noNetworkAction() {
		// mTabVideo is not null-checked here, so createView must have run first, unlike adGetList
		// and viewResume.
		mTabVideo.noNetworkAction();
	}

	@Override
	public void hasNetWorkAction() {
		mTabVideo.hasNetWorkAction();
	}
	
}
