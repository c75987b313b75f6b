/*
 * Checks video playback from the detail page. Tapping the header of the first newest video starts
 * the player activity with a HappyVideoInfo extra. The player fetches the MP4, shows 100% and
 * plays, and its state button pauses and resumes. The test then replays the same intent twice:
 * with the server down, the finished file must play from disk; after the file is cut short and the
 * server restarted, the download must resume and rebuild the file byte for byte.
 */
package com.fenrivik.happycontents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.activities.HappyContentsVideoPlayActivity;
import com.fenrivik.happycontents.entities.HappyVideoInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

public class PlaybackTest extends AppTestBase {

	/**
	 * Holds the current player so the finally block can tear down whichever one is still running.
	 */
	private ActivityController<HappyContentsVideoPlayActivity> player;

	private VideoView play(Intent intent) {
		// setup() takes the player through create, start and resume with the given intent.
		player = Robolectric.buildActivity(HappyContentsVideoPlayActivity.class, intent).setup();
		return (VideoView) player.get().findViewById(R.id.videoview);
	}

	/** The last progress shown before playing: the chunks counted once each. */
	private String shownProgress() {
		return ((TextView) player.get().findViewById(R.id.mp4_loading_text)).getText().toString();
	}

	@Test
	public void theDetailImagePlaysTheVideoOnceFetchedAndAgainFromDisk() throws Exception {
		launch();
		ListView list = find(R.id.list_video_new);
		waitFor("最新", () -> list.getAdapter() != null && list.getChildCount() > 1);
		tap(list.getChildAt(0));
		tap(onTop(R.id.header_video_views));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HappyContentsVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		HappyVideoInfo info = (HappyVideoInfo) intent.getSerializableExtra("VideoInfo");

		VideoView video = play(intent);
		waitFor("playing", video::isPlaying);
		// The text reads 100% only once every fetched chunk is counted, so a chunk counted twice
		// or missed shows up here.
		assertEquals("正在加载 100%", shownProgress());
		File file = new File(shadowOf(video).getVideoPath());
		// The finished file must hold 131072 bytes.
		assertEquals(131072, file.length());
		assertEquals(100, ((ProgressBar) player.get().findViewById(R.id.mp4_load_progressbar)).getProgress());
		tap(player.get().findViewById(R.id.button_mp4_state));
		assertFalse(video.isPlaying());
		tap(player.get().findViewById(R.id.button_mp4_state));
		assertTrue(video.isPlaying());
		player.pause().stop().destroy();

		// a finished file plays from disk, server or not
		server.stop();
		try {
			// There is no waitFor here: with a complete file and no server, playback must already
			// have started when setup returns.
			assertTrue(play(intent).isPlaying());
			player.pause().stop().destroy();

			// a broken file resumes where it stopped
			try (RandomAccessFile cut = new RandomAccessFile(file, "rw")) {
				// Cutting the file to 40000 bytes leaves a partial download for the next play to
				// resume.
				cut.setLength(40000);
			}
			server = ApiServer.start();
			VideoView again = play(intent);
			waitFor("resumed and playing", again::isPlaying);
			assertEquals("正在加载 100%", shownProgress());
			try (InputStream in = new URL(info.getMp4Url()).openStream()) {
				assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
			}
		} finally {
			// Destroys the last player even when an assertion fails.
			player.pause().stop().destroy();
		}
	}
}
