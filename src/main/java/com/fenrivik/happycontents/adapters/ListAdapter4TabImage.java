/*
 * Lists images at full screen width, decoding each one with BitmapUtil from its local cache file
 * (the URL's MD5 plus its extension) rather than downloading it. When a bitmap decodes, the image
 * view is sized to keep the bitmap's aspect ratio and is given a 66dp bottom margin. If decoding
 * returns null or throws IOException, the row is returned without setting an image.
 */
package com.fenrivik.happycontents.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyImageInfo;
import com.fenrivik.happycontents.util.BitmapUtil;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DisplayUtil;
import com.fenrivik.happycontents.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;

public class ListAdapter4TabImage extends BaseAdapter {

	private Activity mActivity;

	private ArrayList<HappyImageInfo> mImageInfos;

	private LayoutInflater mLayoutInflater;

	public ListAdapter4TabImage(Activity activity,
			ArrayList<HappyImageInfo> imageInfos) {
		mActivity = activity;
		mImageInfos = imageInfos;
		mLayoutInflater = mActivity.getLayoutInflater();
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
		HappyImageInfo imageInfo = mImageInfos.get(position);

		// A recycled view is kept only if it was last bound to this same image object.
		if (view == null || imageInfo != view.getTag())
			view = mLayoutInflater.inflate(R.layout.item_image_list, null);

		ImageView imageView4Image = (ImageView) view
				.findViewById(R.id.item_image_icon);

		String imageUrl = imageInfo.getImageUrl();
		String imagePath = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/"
				+ MD5Util.MD5String(imageUrl)
				+ imageUrl.substring(imageUrl.lastIndexOf("."));

		// Only the cached file is read; nothing here fetches an image that is not yet on disk.
		try {
			Bitmap b = BitmapUtil.decodeBitmap(imagePath);
			if(b!=null){
				imageView4Image.setImageBitmap(b);
				LinearLayout.LayoutParams imageViewLayoutParams = (LinearLayout.LayoutParams) imageView4Image
						.getLayoutParams();
				
				imageViewLayoutParams.width = HappyContentsParentActivity.screenWidth;
				
				int bitmapWidth = b.getWidth();
				int bitmapHeight = b.getHeight();
				
				// A zero dimension would divide by zero below, so the layout params are left
				// unchanged in that case.
				if(bitmapWidth!=0&&bitmapHeight!=0){
					// The height is scaled from the bitmap's aspect ratio; for example, a 1080 px
					// wide view with an 800x600 bitmap gives 1080 * 600 / 800 = 810 px.
					imageViewLayoutParams.height = imageViewLayoutParams.width*bitmapHeight/bitmapWidth;
					
					imageViewLayoutParams.bottomMargin = DisplayUtil.dip2px(mActivity, 66.0F);
					
					imageView4Image.setLayoutParams(imageViewLayoutParams);
				}
			}
		} catch (IOException e) {
			// A decode failure is only logged; the row is still tagged and returned.
			e.printStackTrace();
		}
		
		view.setTag(imageInfo);
		return view;
	}

}
