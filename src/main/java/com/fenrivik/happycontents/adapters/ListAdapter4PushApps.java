/*
 * Lists promoted apps, each a HappyAd, showing its name, description and icon. The icon is loaded
 * by Http4Bitmap into a disk cache file named by the URL's MD5 plus its extension. A recycled row
 * is reused only when its tag is the same app object.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyAd;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.Http4Bitmap;

import java.util.ArrayList;

public class ListAdapter4PushApps extends BaseAdapter {
	/**
	 * The action string passed to Http4Bitmap for every icon load from this list; it is public and
	 * static, so it can be read outside this class.
	 */
	public static String LoadPushAppImageAction = "LoadPushAppImageAction";

	private Activity mActivity;

	private ArrayList<HappyAd> mApps;

	private LayoutInflater mLayoutInflater;

	int margin;

	public ListAdapter4PushApps(Activity activity, ArrayList<HappyAd> apps) {
		mActivity = activity;
		mApps = apps;
		mLayoutInflater = mActivity.getLayoutInflater();
		margin = DisplayUtil.dip2px(mActivity, 6.0F);
	}

	@Override
	public int getCount() {
		return mApps == null ? 0 : mApps.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HappyAd app = mApps.get(position);

		// Rows are reused only for the identical HappyAd instance, compared by reference rather
		// than equals.
		if (view == null || app != view.getTag())
			view = mLayoutInflater.inflate(R.layout.item_push_app_list, null);

		ImageView imageView4Image = (ImageView) view
				.findViewById(R.id.item_push_app_icon);
		TextView text4Name = (TextView) view
				.findViewById(R.id.item_push_app_name);
		TextView text4Description = (TextView) view
				.findViewById(R.id.item_push_app_content);

		text4Name.setText(app.getName());
		text4Description.setText(app.getDescription());

		String imageUrl = app.getImageUrl();
		// The URL must contain a dot; the suffix from its last dot becomes the extension of the
		// cached file.
		String imagePath = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/"
				+ MD5Util.MD5String(imageUrl)
				+ imageUrl.substring(imageUrl.lastIndexOf("."));

		Http4Bitmap.setImageBitmap(mActivity, imageView4Image, imageUrl,
				imagePath, LoadPushAppImageAction, 0);

		// The tag is read by the reuse check above on the next call.
		view.setTag(app);
		return view;
	}

}
