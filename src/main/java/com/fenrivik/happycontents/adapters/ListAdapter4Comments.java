/*
 * Lists comments with the author's name, the comment text and an avatar. The avatar is fetched by
 * Http4Bitmap from the user icon URL and cached on disk in the app's hidden directory, named by
 * the URL's MD5 plus its extension. A recycled row is reused only when it last showed the same
 * comment object.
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
import com.fenrivik.happycontents.entities.HappyCommentInfo;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.Http4Bitmap;

import java.util.ArrayList;

public class ListAdapter4Comments extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<HappyCommentInfo> mCommentInfos;

	private LayoutInflater mLayoutInflater;

	/**
	 * 6dp converted to pixels for this display.
	 */
	int margin;

	public ListAdapter4Comments(Activity activity,
			ArrayList<HappyCommentInfo> commentInfos) {
		mActivity = activity;
		mCommentInfos = commentInfos;
		mLayoutInflater = mActivity.getLayoutInflater();
		margin = DisplayUtil.dip2px(mActivity, 6.0F);
	}

	@Override
	public int getCount() {
		return mCommentInfos == null ? 0 : mCommentInfos.size();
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
		HappyCommentInfo commentInfo = mCommentInfos.get(position);

		// An identity check against the tag set at the end of getView; a recycled row that
		// belonged to another comment is discarded and a new one is inflated.
		if (view == null || commentInfo != view.getTag())
			view = mLayoutInflater.inflate(R.layout.item_comment_list, null);

		ImageView imageView4Image = (ImageView) view
				.findViewById(R.id.item_comment_icon);
		TextView text4UserName = (TextView) view
				.findViewById(R.id.item_comment_name);
		TextView text4Comment = (TextView) view
				.findViewById(R.id.item_comment_content);

		text4UserName.setText(commentInfo.getUserName());
		text4Comment.setText(commentInfo.getComment());

		String imageUrl = commentInfo.getUserIconUrl();
		// The icon URL must contain a dot; the text from the last dot onward is used as the cache
		// file's extension.
		String imagePath = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/"
				+ MD5Util.MD5String(imageUrl)
				+ imageUrl.substring(imageUrl.lastIndexOf("."));

		// Passes the same load tag, "loadTabImage", that the photo grid uses.
		Http4Bitmap.setImageBitmap(mActivity, imageView4Image, imageUrl,
				imagePath, "loadTabImage", 0);

		view.setTag(commentInfo);
		return view;
	}

}
