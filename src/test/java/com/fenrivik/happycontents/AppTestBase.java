package com.fenrivik.happycontents;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.entities.HappyUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

/**
 * Runs the app against the API stand-in: a device id as the host gives one, the activity started
 * as the launcher starts it, and the main looper run while the app's threads talk to the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;
	protected ActivityController<HappyContentsMainActivity> controller;
	protected HappyContentsMainActivity activity;

	@Before
	public void startServer() throws Exception {
		AppConstant.userId = "0";
		HappyUserInfo.user = new HappyUserInfo("匿名用户", "user_0.png");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
		server = ApiServer.start();
	}

	@After
	public void stopServer() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected HappyContentsMainActivity launch() {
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
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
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

	/** The texts of the views with this id under the group, in layout order. */
	protected static List<String> texts(View root, int id) {
		List<String> result = new ArrayList<String>();
		collect(root, id, result);
		return result;
	}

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
