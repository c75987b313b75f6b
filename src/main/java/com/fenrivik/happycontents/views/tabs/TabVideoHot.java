/*
 * Shows the hot video tab: a list view with a header, filled first from up to 64 locally stored
 * entries and then from paged server requests of 32 items. getVideoList sends a request whose
 * reply comes back through the handler to parseVideoList, which rebuilds the list and header at
 * offset 0 or appends a later page. The scroll listener drives paging and the refresh at the top,
 * and shares startIndex, loadingData and loadedAllData with those methods. createView sets up the
 * list view and the broadcast receiver that the other methods use and that releaseResource
 * removes.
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
import com.fenrivik.happycontents.views.HeaderVideoListHot;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TabVideoHot  extends HappyContentsView {
	HeaderVideoListHot headerVideoListHot;
	ListAdapter4TabVideo listAdapter4TabVideo;
	ArrayList<HappyVideoInfo> mHappyVideoInfos;
	ScrollListView mListView;
	private DownloadReceiver downloadReceiver;
	
	/**
	 * Bound to the looper of the thread that builds this object, so parsing and list updates run
	 * there; only replies tagged with the hot list id are handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MessageIdConstant.MessageIdVideoListHot:
				try {
					// parseVideoList clears loadingData before it parses, so a reply that fails to
					// parse still lets the next request go out.
					parseVideoList(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// A later page that can't be read is asked for again on the next scroll.
					if (startIndex > 0) {
						// For example, a failed page at offset 64 sets startIndex back to 32, and
						// the next scroll near the end moves it to 64 again.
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
	 * Sent as the list kind. startIndex is the offset of the page last asked for and pagerLength
	 * the page size, so pages start at 0, 32, 64.
	 */
	private String Hot="hot";
	private int startIndex = 0;
	private int pagerLength = 32;
	/**
	 * loadingData is true while a request is outstanding. loadedAllData is set once a page shorter
	 * than pagerLength arrives. Either one stops getVideoList from sending.
	 */
	private boolean loadingData = false;
	private boolean loadedAllData = false;
	
	/**
	 * Set once a server reply parses, even an empty one; until then hasNetWorkAction retries the
	 * request.
	 */
	private boolean hasServiceData=false;
	
	public TabVideoHot(Activity activity) {
		super(activity);
	}

	public View createView() {
		View view = mLayoutInflater.inflate(R.layout.tab_video_hot, null);
		
		mListView = (ScrollListView) view.findViewById(R.id.list_video_hot);
		mListView.setBackgroundColor(ColorConstant.ColorVideoBg);
		mListView.setmListScrollListener(mListScrollListener);
		
		registerReceiver();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (listAdapter4TabVideo!=null) {
						// At rest with the first item's top flush with the list top, the list
						// counts as pulled to the top and is reloaded from offset 0.
						if (mListView.getFirstVisiblePosition() == 0 && (mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0)) {
							refreshVideoList();
						} else {
							// Positions include the header. With 40 rows plus the header,
							// positions run from 0 to 40, so a last visible position of 38 or more
							// asks for the next page.
							if (mListView.getLastVisiblePosition() >= listAdapter4TabVideo.getCount() - 2) {
								// only advance the page when a request will actually be sent
								if (!loadingData && !loadedAllData) {
									startIndex = startIndex + pagerLength;
									getVideoList();
								}
							}
							
							// With 40 rows, position 40 is the last row. The toast shows only when
							// that row's bottom is exactly the screen height less 78dp and
							// stateHeight.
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
	
	private void addHeaderView(){
		// A null or empty list leaves any current header and adapter in place.
		if(mHappyVideoInfos!=null&&mHappyVideoInfos.size()>=1){
			if(headerVideoListHot!=null){
				// The old header is removed and released first, so repeated rebuilds never stack
				// headers.
				mListView.removeHeaderView(headerVideoListHot.getView());
				headerVideoListHot.releaseResource();
			}
			headerVideoListHot = new HeaderVideoListHot(mActivity);
			mListView.addHeaderView(headerVideoListHot.getView());
			// A fresh adapter over the current list. Later pages added to that same list show up
			// after notifyDataSetChanged.
			listAdapter4TabVideo = new ListAdapter4TabVideo(mActivity, mHappyVideoInfos);
			mListView.setAdapter(listAdapter4TabVideo);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Position 0 is the header, so list position 1 maps to index 0. The list is
					// read at click time, so it includes appended pages.
					HappyVideoInfo happyVideoInfo = mHappyVideoInfos.get(position - 1);
					HttpUtil.addCount(mActivity, AppConstant.userId, "animate_click",
							happyVideoInfo.getId());
					((HappyContentsMainActivity)mActivity).addMp4DetailView(happyVideoInfo);
					MobclickAgent.onEvent(mActivity, "playvideo", "playvideo");
				}
				
			});
		}
	}
	
	private void getLocalVideos() {
		// Stored hottest entries, offset 0, at most 64, shown before the server replies.
		mHappyVideoInfos = HappyVideoDBAction.getAnimationDBAction(mActivity).getHappyVideoInfos(HappyVideoDBAction.Hotest, 0, 64);
		addHeaderView();
	}
	
	public void setAdView(ArrayList<HappyAd> happyAds) {
		if (headerVideoListHot!=null) {
			headerVideoListHot.setAdView(happyAds);
		}
	}
	
	/**
	 * 释放资源
	 */
	public void releaseResource() {
		
		unregisterReceiver();
		if (headerVideoListHot!=null) {
			headerVideoListHot.releaseResource();
		}
	}

	/**
	 * Each broadcast with the adapter's image action redraws the rows so that downloaded images
	 * appear. releaseResource undoes this registration.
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
		// Clearing the field lets releaseResource run twice without unregistering the same
		// receiver again.
		if (downloadReceiver!=null) {
			mActivity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	/**
	 * http请求Hot动画
	 */
	private void getVideoList() {
		
		// At most one request is in flight at a time, and none is sent after the last page.
		if (loadingData||loadedAllData) {
			return ;
		}
		loadingData = true;
		
		HashMap<String, Object> param = HttpUtil.getVideoListParams(Hot, startIndex, pagerLength);

		HttpUtil.postHttpResponse(param, handler,
				MessageIdConstant.MessageIdVideoListHot);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshVideoList(){
		if(loadingData){
			return;
		}
		// Offset 0 makes parseVideoList replace the list rather than append to it. Clearing
		// loadedAllData lets getVideoList send again.
		startIndex = 0;
		loadedAllData = false;
		((HappyContentsMainActivity)mActivity).adGetList();
		getVideoList();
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
		
		// A null or short page marks the end. For example, 20 items against a page length of 32
		// stops further paging until a refresh.
		if (happyVideoInfos == null || happyVideoInfos.size() < pagerLength) {
			loadedAllData = true;
		}
		
		// Reached only when parsing succeeded.
		hasServiceData = true;
		// Offset 0 means a first load or a refresh, so the list, header and adapter are rebuilt.
		// Later pages are appended to the existing list. A null or empty first page keeps the rows
		// shown and the list they come from.
		if(startIndex == 0){
			if(happyVideoInfos != null && happyVideoInfos.size() >= 1){
				mHappyVideoInfos = happyVideoInfos;
				addHeaderView();
			}
		}else if(happyVideoInfos != null){
			mHappyVideoInfos.addAll(happyVideoInfos);
			// The adapter already holds this list, so notifying is enough and no new adapter is
			// needed.
			listAdapter4TabVideo.notifyDataSetChanged();
		}
	}

	public void viewResume(){
		
		// Redraws the rows on resume, once the list has been built.
		if(listAdapter4TabVideo!=null){
			listAdapter4TabVideo.notifyDataSetChanged();
		}
	}
}
