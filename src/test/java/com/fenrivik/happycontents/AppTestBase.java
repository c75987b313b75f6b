/*
 * Sets up each test as a fresh device talking to a local ApiServer, then drives the app's main
 * activity and reads its views back. startServer resets the app's static login state, clears the
 * cached database helpers and stores a new device id before any launch; stopServer tears the
 * activity down before stopping the server. Tests then call launch() and use idle(), waitFor() and
 * settle() to let main-looper work and the app's network threads finish. The remaining helpers
 * find views on the page stack, tap and drag them, sign API calls the way the app signs them, and
 * gather texts.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.dbs.HappyVideoDBAction;
import com.fenrivik.happycontents.dbs.Mp4DownLoadDBAction;
import com.fenrivik.happycontents.entities.HappyUserInfo;
import com.fenrivik.happycontents.util.MD5Util;
import com.fenrivik.happycontents.util.http.HttpUtil;
import com.fenrivik.happycontents.util.http.PostUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/**
 * Runs the app against the API stand-in: a device id as the host gives one, the activity started
 * as the launcher starts it, and the main looper run while the app's threads talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
	/**
	 * System.nanoTime makes the id differ for every test instance, and JUnit builds a new instance
	 * per test, so the server sees each test as a new device.
	 */
	protected String deviceId = "device-" + System.nanoTime();
	protected ApiServer server;
	protected ActivityController<HappyContentsMainActivity> controller;
	protected HappyContentsMainActivity activity;

	@Before
	public void startServer() throws Exception {
		// Tests treat userId leaving "0" as the sign that login finished, so the static value must
		// be put back before every launch.
		AppConstant.userId = "0";
		HappyUserInfo.user = new HappyUserInfo("匿名用户", "user_0.png");
		// the database helpers keep the first context they get; each test has a new application
		for (Class<?> dbAction : new Class<?>[] { HappyVideoDBAction.class, Mp4DownLoadDBAction.class }) {
			// The static "dba" field is set to null by reflection, so the next access builds a
			// helper on the current test's application.
			Field field = dbAction.getDeclaredField("dba");
			field.setAccessible(true);
			field.set(null, null);
		}
		// The id is written before launch() so the activity reads it as the device's ANDROID_ID.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, deviceId);
		// Each test gets a new server. A test that stops and restarts it must assign the new
		// instance back to this field so that stopServer stops the running one.
		server = ApiServer.start();
	}

	@After
	public void stopServer() {
		// controller stays null in tests that never call launch(). The activity is destroyed
		// first, so its last requests still reach a live server.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected HappyContentsMainActivity launch() {
		// setup() takes the activity through create, start and resume. idle() then runs whatever
		// those steps posted to the main looper.
		controller = Robolectric.buildActivity(HappyContentsMainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, 15 s from the call, because the background threads run
		// in real time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idleFor moves the main looper's clock 20 ms ahead and runs the tasks due by then.
			// The real 20 ms sleep further down gives the app's own threads time to post results.
			// fail() throws AssertionError, which ends the loop.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets replies in flight arrive, for checks that nothing more happens. */
	protected static void settle() throws InterruptedException {
		// The 300 ms sleep is real time for replies already in flight; idle() then runs the
		// callbacks they posted.
		Thread.sleep(300);
		idle();
	}

	/** The page on top of the activity's stack. */
	protected View topPage() {
		ViewGroup contents = (ViewGroup) activity.findViewById(R.id.activity_main_contents);
		// ViewGroup.getChildAt returns null for index -1, so with an empty stack this returns null
		// and onTop() throws NullPointerException.
		return contents.getChildAt(contents.getChildCount() - 1);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T find(int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T onTop(int id) {
		return (T) topPage().findViewById(id);
	}

	protected static void tap(View view) {
		view.performClick();
		idle();
	}

	/** A slow finger drag over the view by dy pixels (negative is up), then the looper runs on. */
	protected static void drag(View view, float dy) {
		// With dy = -200 the moves go to y-20, y-40 … y-200 at 100 ms steps, and the up event
		// comes at 1100 ms. All times are stamped from the current uptime, and the looper then
		// runs one second on, so fling or scroll follow-ups are handled.
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x,
					y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Posts to the API stand-in as the app does, signed by the app's own rule. */
	protected static JSONObject api(String method, String... keyValues) throws Exception {
		// keyValues is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException, and a
		// key that repeats a system parameter overwrites it. The signature is added last so it
		// covers every other parameter.
		HashMap<String, Object> params = HttpUtil.getSystemParams(method);
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		params.put("sig", MD5Util.getSignature(params));
		return new JSONObject(PostUtil.getPostResponse(HttpUtil.apiUrl, params));
	}

	/** The texts of the views with this id under the group, in layout order. */
	protected static List<String> texts(View root, int id) {
		List<String> result = new ArrayList<String>();
		collect(root, id, result);
		return result;
	}

	/**
	 * Recursion is pre-order and depth-first, so a parent's text comes before its children's and
	 * siblings keep their index order.
	 */
	private static void collect(View view, int id, List<String> result) {
		if (view.getId() == id && view instanceof TextView) {
			result.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, result);
			}
		}
	}
}
