/*
 * Shows the "argue" category of videos as a paged list with a header view. It first fills the list
 * from up to 64 rows cached in the local database, then requests pages of 32 from the server.
 * Scrolling to the top reloads the first page and the ads; stopping near the bottom requests the
 * next page. A broadcast receiver redraws the rows when an image download finishes. `startIndex`,
 * `loadingData` and `loadedAllData` are shared by the scroll listener, `getVideoList` and
 * `parseVideoList`, and keep at most one request in flight.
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
import com.fenrivik.happycontents.views.HeaderVideoListArgue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TabVideoArgue extends HappyContentsView {
    HeaderVideoListArgue headerVideoListArgue;
    ScrollListView mListView;
    ListAdapter4TabVideo listAdapter4TabVideo;
    /**
     * The list the adapter is built from. Later pages are appended to it in place, and the click
     * listener indexes into it.
     */
    ArrayList<HappyVideoInfo> mHappyVideoInfos;
    private DownloadReceiver downloadReceiver;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The reply code passed to postHttpResponse in getVideoList.
                case MessageIdConstant.MessageIdVideoListArgue:
                    try {
                        parseVideoList(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A later page that can't be read is asked for again on the next scroll.
                        if (startIndex > 0) {
                            startIndex -= pagerLength;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passes the list's show and hide events to the host activity's bottom tab bar.
     */
    ScrollListView.ListScrollListener mListScrollListener = new ScrollListView.ListScrollListener() {


        @Override
        public void showBottomTab() {
            ((HappyContentsMainActivity) mActivity).showBottomTab();
        }

        @Override
        public void hideBottomTab() {
            ((HappyContentsMainActivity) mActivity).hideBottomTab();
        }

    };
    private String Argue = "argue";
    /**
     * Offset of the page last requested. It goes 0, 32, 64 as pages are fetched, and is reset to 0
     * by a refresh.
     */
    private int startIndex = 0;
    private int pagerLength = 32;
    /**
     * True from sending a request until its reply is parsed; the scroll logic and `getVideoList`
     * both check it.
     */
    private boolean loadingData = false;
    /**
     * Set when a page comes back with fewer than 32 items, or as null; it stops further paging
     * until a refresh clears it.
     */
    private boolean loadedAllData = false;
    /**
     * Becomes true after the first server reply has been handled, and stays true;
     * `hasNetWorkAction` only fetches while it is false.
     */
    private boolean hasServiceData = false;

    public TabVideoArgue(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View createView() {
        View view = mLayoutInflater.inflate(R.layout.tab_video_argue, null);
        mListView = (ScrollListView) view.findViewById(R.id.list_video_argue);
        mListView.setBackgroundColor(ColorConstant.ColorVideoBg);
        mListView.setmListScrollListener(mListScrollListener);
        registerReceiver();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listAdapter4TabVideo != null) {
                        // The list counts as at the top only when row 0 is visible and its top
                        // edge is exactly at 0, so a partly scrolled first row does not trigger a
                        // refresh.
                        if (mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0) != null && mListView.getChildAt(0).getTop() == 0) {
                            refreshVideoList();
                        } else {
                            // The adapter count leaves out the header, which takes list position
                            // 0. With 64 rows, the rows sit at positions 1 to 64, so the next page
                            // is requested once the last visible position is 62 or more.
                            if (mListView.getLastVisiblePosition() >= listAdapter4TabVideo.getCount() - 2) {
                                // only advance the page when a request will actually be made
                                if (!loadingData && !loadedAllData) {
                                    startIndex += pagerLength;
                                    getVideoList();
                                }
                            }
                            if (loadedAllData) {
                                // Runs only when there is no more data and the last row (position
                                // equal to the adapter count) is visible. The toast appears only
                                // if that row's bottom equals the screen height minus 78dp minus
                                // the status bar height.
                                if (mListView.getLastVisiblePosition() >= listAdapter4TabVideo.getCount()) {
                                    int count = mListView.getChildCount();
                                    View lastView = mListView.getChildAt(count - 1);
                                    if (lastView != null) {
                                        int bottom = HappyContentsParentActivity.screenHeight - DisplayUtil.dip2px(mActivity, 78.0F) - HappyContentsParentActivity.stateHeight;
                                        if (bottom == lastView.getBottom()) {
                                            ToastUtil.showToast(mActivity, "到底了");
                                        }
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

        // Cached rows are shown first, then the server's first page replaces them when its reply
        // arrives.
        getLocalVideos();
        getVideoList();
        return view;
    }

    private void getLocalVideos() {
        // Reads at most 64 cached items of the argue category, starting at offset 0.
        mHappyVideoInfos = HappyVideoDBAction.getAnimationDBAction(mActivity).getHappyVideoInfos(HappyVideoDBAction.Argue, 0, 64);
        addHeaderView();
    }

    private void addHeaderView() {
        // An empty or null list creates no header or adapter, so the scroll logic and `setAdView`
        // stay inactive until data arrives.
        if (mHappyVideoInfos != null && mHappyVideoInfos.size() >= 1) {
            if (headerVideoListArgue != null) {
                // Removes and releases the previous header so that each rebuild leaves exactly one
                // header on the list.
                mListView.removeHeaderView(headerVideoListArgue.getView());
                headerVideoListArgue.releaseResource();
            }
            headerVideoListArgue = new HeaderVideoListArgue(mActivity);
            mListView.addHeaderView(headerVideoListArgue.getView());

            // A new adapter is made on every rebuild, bound to the current `mHappyVideoInfos`.
            listAdapter4TabVideo = new ListAdapter4TabVideo(mActivity, mHappyVideoInfos);
            mListView.setAdapter(listAdapter4TabVideo);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // position 0 is the header view
                    HappyVideoInfo happyVideoInfo = mHappyVideoInfos.get(position - 1);
                    // Records a click count for the video on the server before opening its detail
                    // view.
                    HttpUtil.addCount(mActivity, AppConstant.userId, "animate_click", happyVideoInfo.getId());
                    ((HappyContentsMainActivity) mActivity).addMp4DetailView(happyVideoInfo);
                    MobclickAgent.onEvent(mActivity, "playvideo", "playvideo");
                }
            });
        }
    }

    public void setAdView(ArrayList<HappyAd> ads) {
        // Does nothing while no header exists, for example before any video data has been loaded.
        if (headerVideoListArgue != null) {
            headerVideoListArgue.setAdView(ads);
        }
    }

    @Override
    public void releaseResource() {
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ListAdapter4TabVideo.LoadVideoImage);
        downloadReceiver = new DownloadReceiver() {

            @Override
            public void onDownloadComplete() {
                if (listAdapter4TabVideo != null) {
                    listAdapter4TabVideo.notifyDataSetChanged();
                }
            }
        };
        // Registered in `createView` and removed only by `releaseResource`.
        mActivity.registerReceiver(downloadReceiver, filter);
    }

    private void unregisterReceiver() {
        if (downloadReceiver != null) {
            mActivity.unregisterReceiver(downloadReceiver);
            // Clearing the field makes a repeated `releaseResource` skip unregistering a receiver
            // that is already gone.
            downloadReceiver = null;
        }
        if (headerVideoListArgue != null) {
            headerVideoListArgue.releaseResource();
        }
    }

    private void getVideoList() {
        // Uses the current `startIndex`, so callers set the offset first; the call is ignored
        // while a request is pending or all data is loaded.
        if (!loadingData && !loadedAllData) {
            loadingData = true;
            HashMap<String, Object> params = HttpUtil.getVideoListParams(Argue, startIndex, pagerLength);
            HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdVideoListArgue);
        }
    }

    private void refreshVideoList() {
        // Ignored while a request is pending, so the pending page's offset is not reset underneath
        // it.
        if (!loadingData) {
            startIndex = 0;
            loadedAllData = false;
            ((HappyContentsMainActivity) mActivity).adGetList();
            getVideoList();
        }
    }

    @Override
    public void hasNetWorkAction() {
        // Only retries if no server reply has been handled yet; otherwise the list already holds
        // server data.
        if (!hasServiceData) {
            getVideoList();
        }
    }

    private void parseVideoList(String json) throws JSONException {
        loadingData = false;
        ArrayList<HappyVideoInfo> happyVideoInfos = HappyVideoInfo.parseVideoInfos(mActivity, json);
        // Example: a page of 32 items leaves paging open, while a page of 20 (or null) marks the
        // end.
        if (happyVideoInfos == null || happyVideoInfos.size() < pagerLength) {
            loadedAllData = true;
        }
        hasServiceData = true;
        // The first page replaces the list and rebuilds the header and adapter; later pages are
        // appended. A null or empty first page keeps the rows shown and the list they come from.
        if (startIndex == 0) {
            if (happyVideoInfos != null && happyVideoInfos.size() >= 1) {
                mHappyVideoInfos = happyVideoInfos;
                addHeaderView();
            }
        } else if (happyVideoInfos != null) {
            // Appends to the list the adapter was built from, then asks the adapter to redraw.
            mHappyVideoInfos.addAll(happyVideoInfos);
            listAdapter4TabVideo.notifyDataSetChanged();
        }
    }

    @Override
    public void viewResume() {
        // Redraws the rows on resume, which picks up any changes made while the view was away.
        if (listAdapter4TabVideo != null) {
            listAdapter4TabVideo.notifyDataSetChanged();
        }
    }
}
