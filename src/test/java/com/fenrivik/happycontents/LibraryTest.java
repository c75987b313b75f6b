/*
 * Builds rows from the text and image list adapters on a plain Activity, with no page of the app
 * around them. The image row is fed a 200x100 PNG written to the path the test builds from the app
 * dir, the MD5 of the URL and the URL's extension. BitmapUtil.getBitmap is then checked for how it
 * downsamples that same file.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.adapters.ListAdapter4TabImage;
import com.fenrivik.happycontents.adapters.ListAdapter4TabText;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyImageInfo;
import com.fenrivik.happycontents.entities.HappyTextInfo;
import com.fenrivik.happycontents.util.BitmapUtil;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.MD5Util;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text and image lists no page uses yet still build their rows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void textAndImageListsBuildTheirRows() throws Exception {
		// A plain Activity is enough to inflate the rows; the app's main activity is not started.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		View textRow = new ListAdapter4TabText(activity, HappyTextInfo.getTextInfos()).getView(0, null, parent);
		assertEquals(HappyTextInfo.getTextInfos().get(0).getTitle(),
				((TextView) textRow.findViewById(R.id.item_text_title)).getText().toString());
		assertEquals(HappyTextInfo.getTextInfos().get(0).getContent(),
				((TextView) textRow.findViewById(R.id.item_text_content)).getText().toString());

		// the first image's cache file, as a download would have left it
		String url = HappyImageInfo.getImageInfos().get(0).getImageUrl();
		String path = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/" + MD5Util.MD5String(url)
				+ url.substring(url.lastIndexOf("."));
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The row must draw the file at its full 200 px width, not a sampled copy.
		View imageRow = new ListAdapter4TabImage(activity, HappyImageInfo.getImageInfos()).getView(0, null, parent);
		ImageView image = (ImageView) imageRow.findViewById(R.id.item_image_icon);
		assertNotNull(image.getDrawable());
		assertEquals(200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// 200x100 into 45x45: 200/45 leaves a remainder, so a sample of 5 (100/45 only 3) fits it
		Bitmap sampled = BitmapUtil.getBitmap(path, 45, 45);
		// With a sample of 5, the 200x100 bitmap decodes to 200/5 = 40 by 100/5 = 20.
		assertEquals(40, sampled.getWidth());
		assertEquals(20, sampled.getHeight());
	}
}
