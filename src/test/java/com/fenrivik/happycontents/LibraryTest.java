package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.adapters.ListAdapter4TabImage;
import com.fenrivik.happycontents.adapters.ListAdapter4TabText;
import com.fenrivik.happycontents.entities.HappyImageInfo;
import com.fenrivik.happycontents.entities.HappyTextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text and image lists no page uses yet still build their rows. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void textAndImageListsBuildTheirRows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		View textRow = new ListAdapter4TabText(activity, HappyTextInfo.getTextInfos()).getView(0, null, parent);
		assertEquals(HappyTextInfo.getTextInfos().get(0).getTitle(),
				((TextView) textRow.findViewById(R.id.item_text_title)).getText().toString());
		assertEquals(HappyTextInfo.getTextInfos().get(0).getContent(),
				((TextView) textRow.findViewById(R.id.item_text_content)).getText().toString());
		View imageRow = new ListAdapter4TabImage(activity, HappyImageInfo.getImageInfos()).getView(0, null, parent);
		assertNotNull(imageRow.findViewById(R.id.item_image_icon));
	}
}
