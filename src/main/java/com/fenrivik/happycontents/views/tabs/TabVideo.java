/*
 * Builds the video screen from three stacked sub-views (newest, hottest, most argued), with a grid
 * of tab buttons above them to pick which one to show. When the view is created it also starts one
 * ad-list request and a repeating alarm broadcast. The request's reply comes back on `handler` and
 * is parsed in `parseAdGetList`, which hands the same ad list to the host activity and to each
 * sub-view. Lifecycle and network calls are passed on to all three sub-views, so `createView` must
 * run before `releaseResource`, `viewResume` or `hasNetWorkAction`.
 */
package com.fenrivik.happycontents.views.tabs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.adapters.GridAdapter4VideoTab;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.entities.Tab4Main;
import com.fenrivik.happycontents.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TabVideo extends HappyContentsView {

    /**
     * Action of the broadcast sent by the repeating alarm; a receiver must register for this exact
     * string to get it.
     */
    public static String TimeRepeatingAction = "TimeRepeatingAction";
    TabVideoNew tabVideoNew;
    TabVideoArgue tabVideoArgue;
    TabVideoHot tabVideoHot;
    ImageView imageView4Logo;
    View view4Title;
    RelativeLayout relativeLayout4Videos;
    private View networkErrorView;
    /**
     * Uses the no-argument `Handler` constructor, so it is bound to the looper of the thread that
     * constructs this view, and replies are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The reply code passed to postHttpResponse in adGetList.
                case MessageIdConstant.MessageIdAdGetList:
                    try {
                        parseAdGetList(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only after a reply has been parsed without error; while it is false, a regained network
     * connection triggers a new ad request.
     */
    private boolean hasLoadAds = false;
    /**
     * Guards `adGetList` so that only one ad request is in flight at a time.
     */
    private boolean loadingAd = false;

    public TabVideo(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public View createView() {
        View view = mLayoutInflater.inflate(R.layout.tab_video, null);
        networkErrorView = view.findViewById(R.id.tip_network_error_view);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });

        view4Title = view.findViewById(R.id.title_video);
        relativeLayout4Videos = (RelativeLayout) view.findViewById(R.id.video_contains);
        view4Title.setBackgroundColor(ColorConstant.ColorTitleBg);
        imageView4Logo = (ImageView) view.findViewById(R.id.icon_logo);
        imageView4Logo.setImageResource(R.drawable.icon_logo);

        // List order must match the grid positions: index 0 is newest, 1 is hottest, 2 is most
        // argued. Only the first entry is built with true, matching the only sub-view left
        // visible.
        final ArrayList<Tab4Main> mTab4Videos = new ArrayList<Tab4Main>();
        Tab4Main tab4New = new Tab4Main("最新", R.drawable.icon_home_normal, R.drawable.icon_home_selected, true);
        tabVideoNew = new TabVideoNew(mActivity);
        relativeLayout4Videos.addView(tabVideoNew.getView());
        tab4New.setmView(tabVideoNew);
        mTab4Videos.add(tab4New);

        Tab4Main tab4Hot = new Tab4Main("最热门", R.drawable.icon_user_normal, R.drawable.icon_user_selected, false);
        tabVideoHot = new TabVideoHot(mActivity);
        relativeLayout4Videos.addView(tabVideoHot.getView());
        tab4Hot.setmView(tabVideoHot);
        // All three sub-views sit in one `RelativeLayout`, so the non-default ones are hidden to
        // avoid drawing them on top of each other.
        tabVideoHot.setViewState(View.GONE);
        mTab4Videos.add(tab4Hot);

        Tab4Main tab4Argue = new Tab4Main("最争议", R.drawable.icon_setting_normal, R.drawable.icon_setting_selected, false);
        tabVideoArgue = new TabVideoArgue(mActivity);
        relativeLayout4Videos.addView(tabVideoArgue.getView());
        tab4Argue.setmView(tabVideoArgue);
        tabVideoArgue.setViewState(View.GONE);
        mTab4Videos.add(tab4Argue);

        GridView gridView4VideoTab = (GridView) view.findViewById(R.id.video_tabs);
        final GridAdapter4VideoTab gridAdapter4VideoTab = new GridAdapter4VideoTab(mActivity, mTab4Videos);
        gridView4VideoTab.setAdapter(gridAdapter4VideoTab);
        gridView4VideoTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes `mTab4Videos` directly, because the grid adapter is built
                // from that same list.
                Tab4Main tab4Main = mTab4Videos.get(position);
                if (!tab4Main.isSelected()) {
                    // Reached only when the tab tapped is not already selected, so tapping the
                    // current tab does nothing.
                    viewPause();
                    gridAdapter4VideoTab.setSelectTab4Main(tab4Main);
                }
            }
        });

        // Each call of `createView` starts an ad request and re-arms the alarm.
        adGetList();
        sendTimeBroadcast();
        return view;
    }

    /**
     * Repeat calls while a request is pending are ignored; the reply comes back on handler with
     * what MessageIdAdGetList.
     */
    public void adGetList() {
        if (!loadingAd) {
            loadingAd = true;
            HashMap<String, Object> params = HttpUtil.getAdListParams("ad", 0, 100);
            HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdAdGetList);
        }
    }

    private void parseAdGetList(String json) throws JSONException {
        // The flag is cleared before parsing, so a reply that fails to parse still lets a later
        // call send a new request.
        loadingAd = false;
        ArrayList<HappyAd> ads = HappyAd.parseAds(json);
        ((HappyContentsMainActivity) mActivity).setmHappyAds(ads);
        if (tabVideoNew != null) {
            tabVideoNew.setAdView(ads);
        }
        if (tabVideoArgue != null) {
            tabVideoArgue.setAdView(ads);
        }
        if (tabVideoHot != null) {
            tabVideoHot.setAdView(ads);
        }
        hasLoadAds = true;
    }

    /**
     * 发出Alarm定时广播
     */
    private void sendTimeBroadcast() {
        Intent intent = new Intent();
        intent.setAction(TimeRepeatingAction);
        // Request code 0 and flags 0 with the same action produce a matching `PendingIntent`, so a
        // later call replaces the existing alarm instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(mActivity, 0, intent, 0);

        long firstime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

        // 6秒一个周期，不停的发送广播
        am.setRepeating(AlarmManager.RTC, firstime, 6 * 1000, sender);
    }

    @Override
    public void releaseResource() {
        // The sub-view fields are assigned only in `createView`, so this throws if it is called
        // before the view is created.
        tabVideoNew.releaseResource();
        tabVideoHot.releaseResource();
        tabVideoArgue.releaseResource();
    }

    @Override
    public void viewResume() {
        tabVideoArgue.viewResume();
        tabVideoNew.viewResume();
        tabVideoHot.viewResume();
    }

    @Override
    public void noNetworkAction() {
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hasNetWorkAction() {
        networkErrorView.setVisibility(View.GONE);
        // Retries the ad request only if no reply has been parsed yet; the network-error tip is
        // hidden in every case.
        if (!hasLoadAds) {
            adGetList();
        }
        if (tabVideoNew != null) {
            tabVideoNew.hasNetWorkAction();
        }
        if (tabVideoHot != null) {
            tabVideoHot.hasNetWorkAction();
        }
        if (tabVideoArgue != null) {
            tabVideoArgue.hasNetWorkAction();
        }
    }
}
