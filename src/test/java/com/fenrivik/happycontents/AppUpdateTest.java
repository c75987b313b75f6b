/*
 * Checks the app update flow against the local server. At launch the update dialog appears;
 * accepting it while the server is down leaves the update page in its error state. The test then
 * retries once online, expecting the APK to be downloaded and an install intent sent. A second
 * test checks the toast for an APK address with no path.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.fenrivik.happycamera.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

public class AppUpdateTest extends AppTestBase {

	@Test
	public void updateNowFetchesTheApkWithPauseAndResumeThenAsksToInstallIt() throws Exception {
		launch();
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The server is stopped before accepting the dialog, so the first download attempt must
		// fail.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		TextView text = onTop(R.id.app_update_text);
		Button button = onTop(R.id.app_update_pause);
		// The button's label must switch back to its download text once the error text shows.
		waitFor("a failed download", () -> "下载出错".equals(text.getText().toString()));
		assertEquals("下载", button.getText().toString());

		tap(button);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the tap after this one must give the network-error toast instead
		// of starting a download.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(button);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// The new server is stored in the field so stopServer stops it.
		server = ApiServer.start();
		tap(button);
		// Once a download really starts, the button's label must switch to its pause text right
		// after the tap.
		assertEquals("暂停", button.getText().toString());
		waitFor("install", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file the install intent points to must be complete: 262144 bytes.
		assertEquals(262144, new File(install.getData().getPath()).length());
		// Once the install intent is sent, the update page is gone from the top of the stack.
		assertNull(onTop(R.id.app_update_pause));
	}

	@Test
	public void anApkAddressWithoutAPathIsTold() {
		launch();
		activity.addAppUpdateView("no-address");
		assertEquals("应用下载地址错误", ShadowToast.getTextOfLatestToast());
	}
}
