/*
 * Exercises the app's file download helper directly and through the list rows. listen() registers
 * a receiver for the action string that is also passed to the download calls. It sums the byte
 * counts of state-1 broadcasts into chunkBytes and appends every other state to states. The tests
 * then compare these with what the server serves: a resumed partial file, a paused start and a
 * missing file.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.util.DHDownloadFileByUrl;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DownloadTest extends AppTestBase {

	/**
	 * Holds every non-chunk state in arrival order.
	 */
	private final List<Long> states = new ArrayList<Long>();
	/**
	 * Sums the DownloadFileLength extra of all state-1 broadcasts.
	 */
	private long chunkBytes;

	/** Collects the download's broadcasts as the app's receivers get them. */
	private void listen(String action) {
		activity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast with no state extra is recorded as -1, the same value the error case
				// expects.
				int state = intent.getIntExtra("DownloadFileState", -1);
				if (state == 1) {
					chunkBytes += intent.getLongExtra("DownloadFileLength", 0);
				} else {
					states.add((long) state);
				}
			}
		}, new IntentFilter(action));
	}

	private String mp4Url() throws Exception {
		return api("animate.get_list", "type", "new", "start_index", "0", "length", "1").getJSONArray("data")
				.getJSONObject(0).getString("video_url");
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void listImagesDownloadIntoTheAppDirAndTheRowRedrawsFromTheFile() throws Exception {
		launch();
		ListView list = find(R.id.list_video_new);
		waitFor("first page", () -> list.getAdapter() != null && list.getChildCount() > 1);
		// start_index 1 asks the server for the item whose image the test expects in list child 1.
		String url = api("animate.get_list", "type", "new", "start_index", "1", "length", "1").getJSONArray("data")
				.getJSONObject(0).getString("img_url");
		waitFor("the row's picture", () -> ((ImageView) list.getChildAt(1).findViewById(R.id.item_video_icon))
				.getDrawable() instanceof BitmapDrawable);
		// The expected cache path is the hidden app dir plus the MD5 of the URL plus ".png".
		// getUrlFilePath must give back the same path.
		File file = new File(DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/" + MD5Util.MD5String(url) + ".png");
		assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));
		assertEquals(160, ((BitmapDrawable) ((ImageView) list.getChildAt(1).findViewById(R.id.item_video_icon))
				.getDrawable()).getBitmap().getWidth());
		assertEquals(file.getPath(), DHFileUtil.getUrlFilePath(activity, url));
	}

	@Test
	public void aBrokenDownloadResumesFromWhatTheFileHolds() throws Exception {
		launch();
		String url = mp4Url();
		byte[] whole = fetch(url);
		File file = new File(activity.getCacheDir(), "part.mp4");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(whole, 0, 50000);
		}
		// The receiver must be registered before downloadFile, or the broadcasts it sends are
		// missed.
		listen("resume");
		DHDownloadFileByUrl download = new DHDownloadFileByUrl();
		long length = download.getUrlFileLength(activity, "resume", url, file.getPath(), 7);
		download.downloadFile(activity, "resume", url, length, file.getPath(), 7);
		// The assertions right after idle() rely on downloadFile having finished before it
		// returns; idle() then delivers the broadcasts it queued. Here, with 50000 bytes already
		// on disk, the chunks must add up to exactly the rest of the file.
		idle();
		assertEquals(Arrays.asList(0L, 2L), states);
		assertEquals(whole.length - 50000, chunkBytes);
		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void aPausedDownloadStopsWithoutFinishing() throws Exception {
		launch();
		String url = mp4Url();
		File file = new File(activity.getCacheDir(), "paused.mp4");
		listen("paused");
		DHDownloadFileByUrl download = new DHDownloadFileByUrl();
		// Pausing before the call leaves only the first state broadcast and no chunks.
		download.setPause(true);
		download.downloadFile(activity, "paused", url, fetch(url).length, file.getPath(), 7);
		idle();
		assertEquals(Arrays.asList(0L), states);
		assertEquals(0, chunkBytes);
	}

	@Test
	public void aMissingFileIsAnErrorAndNothingIsKept() throws Exception {
		launch();
		String url = mp4Url().replace(".mp4", "-missing.mp4");
		File file = new File(activity.getCacheDir(), "missing.mp4");
		listen("missing");
		DHDownloadFileByUrl download = new DHDownloadFileByUrl();
		long length = download.getUrlFileLength(activity, "missing", url, file.getPath(), 7);
		download.downloadFile(activity, "missing", url, length, file.getPath(), 7);
		idle();
		// The test expects the length query and the download to give one -1 state each, and
		// expects the target file to be absent afterwards.
		assertEquals(Arrays.asList(-1L, -1L), states);
		assertFalse(file.exists());
	}
}
