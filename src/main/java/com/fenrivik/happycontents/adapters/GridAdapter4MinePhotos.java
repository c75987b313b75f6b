/*
 * Shows the user's photos as square grid cells. Each image is loaded through Http4Bitmap from its
 * URL, with a local cache file named from the URL's MD5 plus its extension. The cell whose URL
 * matches the current user's icon URL gets a highlighted background.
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

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyPhotoInfo;
import com.fenrivik.happycontents.entities.HappyUserInfo;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.Http4Bitmap;

import java.util.ArrayList;

/**
 * 图片列表
 */
public class GridAdapter4MinePhotos extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<HappyPhotoInfo> mImageInfos;

	private LayoutInflater mLayoutInflater;

	/**
	 * 6dp converted to pixels, used as each cell's margin on all four sides and inside the width
	 * formula.
	 */
	int margin;

	public GridAdapter4MinePhotos(Activity activity,
			ArrayList<HappyPhotoInfo> imageInfos) {
		mActivity = activity;
		mImageInfos = imageInfos;
		mLayoutInflater = mActivity.getLayoutInflater();
		margin = DisplayUtil.dip2px(mActivity, 6.0F);
	}

	@Override
	public int getCount() {
		return mImageInfos == null ? 0 : mImageInfos.size();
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
		HappyPhotoInfo imageInfo = mImageInfos.get(position);

		// A recycled view is reused only if its tag is this same item object; otherwise a fresh
		// layout is inflated.
		if (view == null || imageInfo != view.getTag())
			view = mLayoutInflater.inflate(R.layout.item_photo_grid, null);

		RelativeLayout photoBgView = (RelativeLayout) view
				.findViewById(R.id.item_photo_bg);

		// Fits five cells per row: the screen width less ten thirds of a margin, split five ways,
		// less each cell's two side margins. For example, with screenWidth 1080 and margin 18:
		// (1080 - 60) / 5 - 36 = 168 px.
		int width = (HappyContentsParentActivity.screenWidth - margin * 10 / 3) / 5 - 2 * margin;
		int height = width;

		LinearLayout.LayoutParams photoBgViewLayoutParams = (LinearLayout.LayoutParams) photoBgView
				.getLayoutParams();
		photoBgViewLayoutParams.height = height;
		photoBgViewLayoutParams.width = width;
		photoBgViewLayoutParams.setMargins(margin, margin, margin, margin);
		photoBgView.setLayoutParams(photoBgViewLayoutParams);

		ImageView imageView4Image = (ImageView) view
				.findViewById(R.id.item_photo_icon);

		String imageUrl = imageInfo.getImageUrl();
		// The URL must contain a dot, because the suffix from its last dot becomes the file
		// extension; for example, ".../a.jpg" gives a name ending in ".jpg".
		String imagePath = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/"
				+ MD5Util.MD5String(imageUrl)
				+ imageUrl.substring(imageUrl.lastIndexOf("."));
		
		Http4Bitmap.setImageBitmap(mActivity, imageView4Image, imageUrl,
				imagePath, "loadTabImage", 0);

		// Highlights the photo currently set as the user's icon, compared by URL string.
		if (imageUrl.equals(HappyUserInfo.user.getIconUrl()))
			photoBgView.setBackgroundResource(R.drawable.bg_photo_selected);
		else
			photoBgView.setBackgroundResource(R.drawable.color_null);
		
		// The tag records which item this view shows and is checked on reuse above.
		view.setTag(imageInfo);
		return view;
	}
}
