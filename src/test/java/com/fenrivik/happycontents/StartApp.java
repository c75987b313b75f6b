/*
 * Boots the main activity under Robolectric against the in-process API server and prints what the
 * main page shows, asserting nothing. The device id is put in secure settings before the activity
 * is built, so it is there from the first read. The main looper is then run in 150 rounds with a
 * 20 ms sleep after each, about three seconds, so replies arriving on other threads can have their
 * callbacks run. Finally the tab and list texts are printed and the decor view is drawn into a
 * PNG.
 */
package com.fenrivik.happycontents;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The start example, not a test (surefire's name patterns skip it): run it with
 * mvn -q test -Dtest=StartApp. It does the host's part: starts the API stand-in, gives the device
 * an id, launches the main activity, runs its looper, prints what the main page shows and writes
 * a screenshot to target/main-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "start-example-device");
		HappyContentsMainActivity activity = Robolectric.buildActivity(HappyContentsMainActivity.class).setup().get();
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("Bottom tabs: " + AppTestBase.texts(decor, R.id.item_tab_main_name));
		System.out.println("Video tabs: " + AppTestBase.texts(decor, R.id.item_tab_video_name));
		printList(decor, R.id.list_video_new, "最新");
		printList(decor, R.id.list_video_hot, "最热门");
		printList(decor, R.id.list_video_argue, "最争议");

		// NATIVE graphics mode makes drawing give real pixels. On the configured
		// w360dp-h640dp-xhdpi screen, a decor that fills it is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main-page.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/main-page.png");
		server.stop();
	}

	/** Every row the list holds, header included, as its description text. */
	private static void printList(View decor, int listId, String name) {
		ListView list = (ListView) decor.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each position is looked up twice, once for the header description and once for the
			// item one. A row adds only the one it holds.
			rows.addAll(AppTestBase.texts(list.getAdapter().getView(i, null, list), R.id.header_video_description));
			rows.addAll(AppTestBase.texts(list.getAdapter().getView(i, null, list), R.id.item_video_description));
		}
		System.out.println(name + " (" + rows.size() + "): " + rows);
	}
}
