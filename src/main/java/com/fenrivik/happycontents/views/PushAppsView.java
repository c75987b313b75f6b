/*
 * Shows a list of promoted apps fetched from the server. createView inflates the layout, registers
 * a broadcast receiver and starts an asynchronous request. The JSON reply comes back through the
 * handler, which parses it into HappyAd entries, sets a new adapter and makes each row open its
 * ad's link. The receiver refreshes the rows when the adapter's image-load broadcast arrives, and
 * releaseResource unregisters it.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.adapters.ListAdapter4PushApps;
import com.fenrivik.happycontents.broadcastreceivers.DownloadReceiver;
import com.fenrivik.happycontents.constants.ColorConstant;
import com.fenrivik.happycontents.constants.MessageIdConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.util.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class PushAppsView extends HappyContentsView{

	private View closeBtn;
	private ListView listView4Apps;
	/**
	 * Replaced on each parsed reply; the item click listener indexes it by row position, so it
	 * must be the same list the adapter was built from.
	 */
	ArrayList<HappyAd> apps;
	private ListAdapter4PushApps listAdapter4PushApps;
	private DownloadReceiver downloadReceiver;
	
	public PushAppsView(Activity activity) {
		super(activity);
	}

	@Override
	public View createView() {
		View mainView = mLayoutInflater.inflate(R.layout.view_push_apps, null);
		initMainView(mainView);
		mainView.findViewById(R.id.title_push_apps).setBackgroundColor(ColorConstant.ColorTitleBg);
		mainView.setBackgroundColor(ColorConstant.ColorUserBg);
		
		// Paired with unregisterReceiver in releaseResource; until the first reply builds the
		// adapter, the receiver's callback does nothing.
		registerReceiver();
		
		
		// The request runs asynchronously, so the list stays empty until the handler receives
		// message MessageIdPushAppGetList.
		pushAppsGetList();
		return mainView;
	}
	

	
	private void initMainView(View mainView) {
		closeBtn = mainView.findViewById(R.id.push_apps_back);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HappyContentsMainActivity)mActivity).Back();
			}
		});
		
		listView4Apps = (ListView)mainView.findViewById(R.id.list_push_apps);
	}
	
	
	private void pushAppsGetList(){
		// The list is requested once per createView; nothing in this view asks for further entries
		// later.
		HashMap<String, Object> params = HttpUtil.getAdListParams("app", 0, 100);
		// This id must match the case in handleMessage, or the response is ignored.
		HttpUtil.postHttpResponse(params, handler, MessageIdConstant.MessageIdPushAppGetList);
	}
	
	private void parsePushAppsGetList(String json)throws JSONException{
		 // If parseApps throws, the exception propagates before the adapter is replaced, so the
		 // list keeps whatever it showed before.
		 apps = HappyAd.parseApps(json);
		 listAdapter4PushApps = new ListAdapter4PushApps(mActivity, apps);
		 listView4Apps.setAdapter(listAdapter4PushApps);
		 
		 listView4Apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position maps straight to the apps index because the adapter was built from
				// this same list.
				HappyAd app = apps.get(position);
				((HappyContentsMainActivity)mActivity).addAdWebView(app.getLinkUrl());
			}
		 });
		 
	}
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageIdConstant.MessageIdPushAppGetList:
				try {
					// Only JSONException is caught here; a malformed reply is printed and the list
					// stays unchanged.
					parsePushAppsGetList(msg.obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter(ListAdapter4PushApps.LoadPushAppImageAction);
		downloadReceiver = new DownloadReceiver() {
			@Override
			public void onDownloadComplete() {
				// A download can finish before any list reply has arrived, when the adapter is
				// still null.
				if(listAdapter4PushApps != null){
					listAdapter4PushApps.notifyDataSetChanged();
				}
			}
		};
		mActivity.registerReceiver(downloadReceiver, filter); 
	}
	
	private void unregisterReceiver(){
		if (downloadReceiver != null) {
			mActivity.unregisterReceiver(downloadReceiver);
			// Cleared so a second releaseResource call skips unregistering, which Android rejects
			// with IllegalArgumentException for a receiver that is not registered.
			downloadReceiver = null;
		}
	}

	@Override
	public void releaseResource() {
		unregisterReceiver();
	}

}
