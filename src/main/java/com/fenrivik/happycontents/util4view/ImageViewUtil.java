/*
 * Picks the heart drawable for an ImageView from a zan flag. Both methods show image_heart_done
 * when the flag is true; they differ only in the unset icon, which is mp4_heart for video and
 * image_heart_normal otherwise.
 */
package com.fenrivik.happycontents.util4view;

import android.widget.ImageView;

import com.fenrivik.happycamera.R;

public class ImageViewUtil {
	public static void setZanIcon4Video(ImageView imageView4Zan, boolean hasZan) {
		if (!hasZan) {
			imageView4Zan.setImageResource(R.drawable.mp4_heart);
		} else {
			imageView4Zan.setImageResource(R.drawable.image_heart_done);
		}
	}
	public static void setZanIcon(ImageView imageView4Zan, boolean hasZan) {
		if (!hasZan) {
			imageView4Zan.setImageResource(R.drawable.image_heart_normal);
		} else {
			imageView4Zan.setImageResource(R.drawable.image_heart_done);
		}
	}
}
