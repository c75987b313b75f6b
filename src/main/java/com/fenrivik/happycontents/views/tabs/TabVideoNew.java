/*
 * Shows the newest video tab, which works like the hot tab except that each full rebuild lifts the
 * first entry out of the list into the header view. Local storage supplies up to 64 entries at
 * start. After that, getVideoList posts paged requests of 32, and their replies reach
 * parseVideoList through the handler, which rebuilds at offset 0 or appends later pages. The
 * scroll listener shares startIndex, loadingData and loadedAllData with these methods to page,
 * refresh at the top and show an end-of-list toast. createView sets up the list view and the
 * broadcast receiver that releaseResource removes.
 */
package com.fenrivik.happycontents.views.tabs;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.ScrollListView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.adapters.ListAdapter4TabVideo;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.dbs.HappyVideoDBAction;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.ToastUtil;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.views.HeaderVideoList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TabVideoNew  extends HappyContentsView {
	HeaderVideoList headerVideoList;
	ListAdapter4TabVideo listAdapter4TabVideo;
	ArrayList<HappyVideoInfo> mHappyVideoInfos;
	ScrollListView mListView;
	private DownloadReceiver downloadReceiver;
	
	/**
	 * Runs on the looper of the thread that builds this object; only replies tagged with the new
	 * list id are handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MessageIdConstant.MessageIdVideoListNew:
				try {
					
					// loadingData is cleared at the start of parseVideoList, so a reply that
					// cannot be parsed does not block later requests.
					parseVideoList(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A later page that can't be read is asked for again on the next scroll.
					if (startIndex > 0) {
						// For example, a failed page at offset 32 returns startIndex to 0, and the
						// next scroll near the end asks for offset 32 again.
						startIndex = startIndex - pagerLength;
					}
				}
				break;
			}		
		}
	};
	
	ScrollListView.ListScrollListener mListScrollListener= new ScrollListView.ListScrollListener() {
		
		@Override
		public void showBottomTab() {
			((HappyContentsMainActivity)mActivity).showBottomTab();
		}
		
		@Override
		public void hideBottomTab() {
			((HappyContentsMainActivity)mActivity).hideBottomTab();
			
		}
	};
	
	/**
	 * Sent as the list kind. Pages start at startIndex, in steps of pagerLength: 0, 32, 64.
	 */
	private String New="new";
	private int startIndex = 0;
	private int pagerLength = 32;
	/**
	 * Both flags gate getVideoList: one while a reply is awaited, the other after a page shorter
	 * than pagerLength.
	 */
	private boolean loadingData = false;
	private boolean loadedAllData = false;
	
	/**
	 * Stays false until a server reply parses, so hasNetWorkAction keeps retrying until then.
	 */
	private boolean hasServiceData=false;
	
	public TabVideoNew(Activity activity) {
		super(activity);
	}

	/**
	 * The entry taken off the front of the list at the last rebuild and shown in the header; it is
	 * not among the adapter's rows.
	 */
	HappyVideoInfo headHappyVideoInfo;
	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.tab_video_new, null);
		
		mListView = (ScrollListView) view.findViewById(R.id.list_video_new);
		mListView.setBackgroundColor(ColorConstant.ColorVideoBg);
		mListView.setmListScrollListener(mListScrollListener);
		
		registerReceiver();
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (listAdapter4TabVideo!=null) {
						// A list resting with its first item's top at zero counts as pulled to the
						// top and reloads from offset 0.
						if (mListView.getFirstVisiblePosition() == 0 && (mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0)) {
							refreshVideoList();
						} else {
							// Positions count the header. With 31 rows, positions run from 0 to
							// 31, so reaching 29 or beyond requests the next page.
							if (mListView.getLastVisiblePosition() >= listAdapter4TabVideo.getCount() - 2) {
								// only advance the page when a request will actually be sent
								if (!loadingData && !loadedAllData) {
									startIndex = startIndex + pagerLength;
									getVideoList();
								}
							}
							
							// Position 31 is then the last row. The toast needs that row's bottom
							// to be exactly the screen height less 78dp and stateHeight.
							if (loadedAllData&&mListView.getLastVisiblePosition() >= listAdapter4TabVideo.getCount()) {
								int count = mListView.getChildCount();
								View last_child = mListView.getChildAt(count - 1);
								if (last_child != null) {
									int bottom = HappyContentsParentActivity.screenHeight - DisplayUtil.dip2px(mActivity, 78)- HappyContentsParentActivity.stateHeight;
									if (bottom == last_child.getBottom()) {
										ToastUtil.showToast(mActivity, "到底了");
									}
								}
							}
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		getLocalVideos();
		getVideoList();
		return view;
	}
	
	private void getLocalVideos() {
		// Up to 64 stored newest entries from offset 0. The first of them becomes the header.
		mHappyVideoInfos = HappyVideoDBAction.getAnimationDBAction(mActivity).getHappyVideoInfos(HappyVideoDBAction.Newest, 0, 64);
		addHeaderView();
	}
	
	public void setAdView(ArrayList<HappyAd> happyAds) {
		if (headerVideoList!=null) {
			headerVideoList.setAdView(happyAds);
		}
	}
	
	/**
	 * 释放资源
	 */
	public void releaseResource() {
		unregisterReceiver();
		if (headerVideoList!=null) {
			headerVideoList.releaseResource();
		}
	}
	
	/**
	 * Each broadcast with the adapter's image action redraws the rows. The receiver stays
	 * registered until releaseResource.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				ListAdapter4TabVideo.LoadVideoImage);
		downloadReceiver = new DownloadReceiver() {

			@Override
			public void onDownloadComplete() {
				if(listAdapter4TabVideo!=null){
					listAdapter4TabVideo.notifyDataSetChanged();
				}
			}
		};
		mActivity.registerReceiver(downloadReceiver, intentFilter);
	}
	
	private void unregisterReceiver() {
		// Nulling the field makes a second release skip unregistering.
		if (downloadReceiver!=null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * http请求New动画
	 */
	private void getVideoList() {
		
		// Keeps a single request in flight and stops after the last page.
		if (loadingData||loadedAllData) {
			return ;
		}
		
		loadingData = true;
		
		HashMap<String, Object> param = HttpUtil.getVideoListParams(New, startIndex, pagerLength);

		HttpUtil.postHttpResponse(param, handler,
				MessageIdConstant.MessageIdVideoListNew);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshVideoList(){
		if(loadingData){
			return;
		}
		// Offset 0 makes the reply replace the list. The ad list is reloaded alongside it.
		startIndex = 0;
		loadedAllData = false;
		((HappyContentsMainActivity)mActivity).adGetList();
		
		getVideoList();
		
	}

	private void addHeaderView(){
		if(mHappyVideoInfos!=null&&mHappyVideoInfos.size()>=1){
			// Removing item 0 shrinks the list the adapter shows: a first page of 32 gives one
			// header entry and 31 rows, and a one-entry list leaves no rows.
			headHappyVideoInfo = mHappyVideoInfos.remove(0);
			
			// The previous header is removed and released so that only one header is ever
			// attached.
			if(headerVideoList!=null){
				mListView.removeHeaderView(headerVideoList.getView());
				headerVideoList.releaseResource();
			}
			headerVideoList = new HeaderVideoList(mActivity,headHappyVideoInfo);
			mListView.addHeaderView(headerVideoList.getView());
			// The adapter wraps the list after the header entry is removed, and later pages are
			// appended to this same list.
			listAdapter4TabVideo = new ListAdapter4TabVideo(mActivity, mHappyVideoInfos);
			mListView.setAdapter(listAdapter4TabVideo);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

					// The header takes position 0, so list position 1 is index 0 of the remaining
					// list, which is read at click time.
					HappyVideoInfo happyVideoInfo = mHappyVideoInfos.get(position - 1);

					HttpUtil.addCount(mActivity, AppConstant.userId, "animate_click",
							happyVideoInfo.getId());
					((HappyContentsMainActivity)mActivity).addMp4DetailView(happyVideoInfo);
					
					MobclickAgent.onEvent(mActivity, "playvideo", "playvideo");
					
				}
			});
		}
	}
	@Override
	public void hasNetWorkAction() {
		if(hasServiceData==false){
			getVideoList();
		}
	}
	
	/**
	 * 解析数据
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void parseVideoList(String result) throws JSONException {
		loadingData = false;
		
		ArrayList<HappyVideoInfo> happyVideoInfos = HappyVideoInfo.parseVideoInfos(mActivity,
				result);
		
		// The size is checked before addHeaderView removes an entry, so a full page of 32 keeps
		// paging on.
		if (happyVideoInfos == null || happyVideoInfos.size() < pagerLength) {
			loadedAllData = true;
		}

		// Reached only when parsing succeeded.
		hasServiceData = true;
		
		// Offset 0 replaces the list and rebuilds the header and adapter. Later pages are appended
		// without removing a header item. A null or empty first page keeps the rows shown and the
		// list they come from.
		if(startIndex == 0){
			if(happyVideoInfos != null && happyVideoInfos.size() >= 1){
				mHappyVideoInfos = happyVideoInfos;
				addHeaderView();
			}
		}else if(happyVideoInfos != null){
			mHappyVideoInfos.addAll(happyVideoInfos);
			// The adapter holds this same list, so a notification shows the appended rows.
			listAdapter4TabVideo.notifyDataSetChanged();
		}
	}

	public void viewResume(){
		if(listAdapter4TabVideo!=null){
			listAdapter4TabVideo.notifyDataSetChanged();
		}
		// The header is told about the resume as well, while the rows are only redrawn.
		if(headerVideoList!=null){
			headerVideoList.viewResume();
		}
	}
}
