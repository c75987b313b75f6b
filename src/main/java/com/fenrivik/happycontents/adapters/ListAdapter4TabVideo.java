/*
 * Binds a list of HappyVideoInfo objects to rows inflated from item_video_list, one row per list
 * entry. getView fills each row's texts and like icon from the entry and from SharedPreferences.
 * It sizes the thumbnail to a square a quarter of the screen wide, matches the text block to that
 * height, and asks Http4Bitmap to load the image using a cache file named from the MD5 of its URL.
 * Each bound row carries its entry as its view tag, and that tag decides on the next call whether
 * the passed convertView is reused or a new row is inflated. The list is held by reference, so
 * changes made to it show after the adapter is told to refresh.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.SharedPreferencesUtil;
import com.fenrivik.happycontents.util.http.Http4Bitmap;
import com.fenrivik.happycontents.util4view.ImageViewUtil;

import java.util.ArrayList;

public class ListAdapter4TabVideo extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stored as passed, not copied, and may be null.
	 */
	private ArrayList<HappyVideoInfo> mVideoInfos;

	public ListAdapter4TabVideo(Activity activity,
			ArrayList<HappyVideoInfo> videoInfos) {
		mActivity = activity;
		mVideoInfos = videoInfos;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any row.
		return mVideoInfos == null ? 0 : mVideoInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the HappyVideoInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HappyVideoInfo happyVideo = mVideoInfos.get(position);
		// Reuses convertView only when its tag is the very same HappyVideoInfo object, compared by
		// reference. A row last bound to any other entry, or one with no tag yet, is replaced by a
		// freshly inflated layout.
		if (convertView == null || happyVideo != convertView.getTag()) {
			convertView = mLayoutInflater.inflate(R.layout.item_video_list,
					null);
		}
		convertView.findViewById(R.id.item_video_list_bar).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		TextView description = (TextView) convertView
				.findViewById(R.id.item_video_description);
		TextView tv_commentsNum = (TextView) convertView
				.findViewById(R.id.item_video_commentsnum);
		TextView tv_danNum = (TextView) convertView
				.findViewById(R.id.item_video_dannum);
		TextView tv_shareNum = (TextView) convertView
				.findViewById(R.id.item_video_sharenum);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.item_video_icon);
		ImageView dan_icon = (ImageView) convertView
				.findViewById(R.id.item_video_danicon);
		TextView category = (TextView) convertView
				.findViewById(R.id.item_video_category);
		View view = convertView.findViewById(R.id.item_video_text);
		// The like icon state is read from the zanFile preferences under the video's id, and
		// defaults to false when that id was never stored.
		ImageViewUtil.setZanIcon(dan_icon, SharedPreferencesUtil
				.getBooleanByKey(mActivity, SharedPreferencesUtil.zanFile,
						happyVideo.getId(), false));
		description.setText(happyVideo.getDescription());
		tv_commentsNum.setText(happyVideo.getCommentNum());
		tv_danNum.setText(happyVideo.getDanNum());
		tv_shareNum.setText(happyVideo.getShareNum());
		category.setText(happyVideo.getCategory());
		final String imageURL = happyVideo.getImageUrl();
		// The cache file name is the MD5 of the full URL plus the URL's text from its last dot.
		// For example, a URL ending in "/a1.jpg" gives md5(url) + ".jpg", placed in the directory
		// DHFileUtil returns for HideAppDir.
		String imageFileName = MD5Util.MD5String(imageURL);
		String postfixName = imageURL.substring(imageURL.lastIndexOf("."));
		final String imageFilePath = DHFileUtil
				.getAppDir(AppConstant.HideAppDir)
				+ "/"
				+ imageFileName + postfixName;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		// Thumbnail width is a quarter of the screen in integer math, so 1080 px gives 270 and
		// 1081 px also gives 270. With the fixed 180 by 180 ratio the height equals the width, and
		// the text block beside the thumbnail is set to the same height.
		lp.width = HappyContentsParentActivity.screenWidth * 1 / 4;
		int width = 180, height = 180;
		if (width != 0 && height != 0) {
			lp.height = lp.width * height / width;
			imageView.setLayoutParams(lp);
			LinearLayout.LayoutParams lp_view = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			lp_view.height = lp.height;
			view.setLayoutParams(lp_view);
		}
		// Loading is handed to Http4Bitmap with the URL, the derived cache path and the
		// LoadVideoImage tag string.
		Http4Bitmap.setImageBitmap(mActivity, imageView,
				imageURL, imageFilePath, LoadVideoImage, 0);
		// Only the final row gets an 8 dp bottom padding. For example, with 5 entries position 4
		// gets 6/8/6/8 dp and positions 0 to 3 get 6/8/6/0.
		if (position == getCount() - 1) {
			convertView.setPadding(DisplayUtil.dip2px(mActivity, 6), DisplayUtil
					.dip2px(mActivity, 8), DisplayUtil.dip2px(mActivity, 6),
					DisplayUtil.dip2px(mActivity, 8));
		} else {
			// A reused row that was last before more rows came gets the layout's own padding back.
			convertView.setPadding(DisplayUtil.dip2px(mActivity, 6), DisplayUtil
					.dip2px(mActivity, 8), DisplayUtil.dip2px(mActivity, 6), 0);
		}
		// Tagging last lets the check at the start of the next getView call recognise this row as
		// bound to this entry.
		convertView.setTag(happyVideo);
		return convertView;
	}
	/**
	 * Tag string passed to Http4Bitmap for this adapter's thumbnail loads.
	 */
	public static final String LoadVideoImage = "LoadVideoImage";
}
