/*
 * Checks back-key handling on the page stack. A video detail page is opened from the newest list
 * and liked. Back must close it and show the list again, with the liked state carried into the
 * list's header. On the main page, the first back shows a toast and only the second finishes the
 * activity.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrivik.happycamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BackTest extends AppTestBase {

	private void pressBack() {
		// onKeyDown is called on the activity directly, so the activity's own back handling is
		// tested. idle() runs what it posts.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private int heart(int id) {
		// Returns the resource id the ImageView's current drawable was built from, so the liked
		// and unliked hearts can be told apart.
		return shadowOf(((ImageView) onTop(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void backClosesTheTopPageAndResumesTheOneBelowThenTwiceOnTheMainPageExits() {
		launch();
		ListView list = find(R.id.list_video_new);
		waitFor("最新", () -> list.getAdapter() != null && list.getChildCount() > 1);
		tap(list.getChildAt(0));
		// The page asks for its like state first (one raise.get_result request); tapping the like
		// button before that reply could race with it.
		waitFor("like state", () -> server.received("raise.get_result").size() == 1);
		tap(onTop(R.id.video_dan));
		waitFor("liked", () -> heart(R.id.video_danicon) == R.drawable.image_heart_done);

		pressBack();
		assertEquals(list, onTop(R.id.list_video_new));
		assertEquals(R.drawable.image_heart_done, heart(R.id.header_video_danicon));

		pressBack();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}
}
