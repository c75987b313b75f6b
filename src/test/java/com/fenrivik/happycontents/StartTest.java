/*
 * Reads the main and video tab labels from the decor view straight after launch, without waiting
 * on the server.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenrivik.happycamera.R;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsBottomTabsAndVideoSubTabs() {
		launch();
		View decor = activity.getWindow().getDecorView();
		assertEquals(Arrays.asList("首页", "我的", "设置"), texts(decor, R.id.item_tab_main_name));
		assertEquals(Arrays.asList("最新", "最热门", "最争议"), texts(decor, R.id.item_tab_video_name));
	}
}
