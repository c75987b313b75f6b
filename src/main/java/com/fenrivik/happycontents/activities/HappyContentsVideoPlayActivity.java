/*
 * Plays a video's mp4 from disk when an earlier download finished intact. Otherwise it downloads
 * the file on a worker thread and plays it when the final broadcast says done. The thread and the
 * activity talk only through broadcasts of Mp4DownloadAction. The receiver turns these into
 * progress text, saved rows and the start of playback.
 */
package com.fenrivik.happycontents.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsParentActivity;
import com.fenrivik.happycontents.constants.AppConstant;
import com.fenrivik.happycontents.dbs.Mp4DownLoadDBAction;
import com.fenrivik.happycontents.entities.HappyVideoInfo;
import com.fenrivik.happycontents.entities.Mp4Download;
import com.fenrivik.happycontents.util.DHDownloadFileByUrl;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.MD5Util;

import java.io.File;

/**
 * Plays the mp4 of the "VideoInfo" extra. The file is kept in the app dir and its progress in
 * Mp4DownLoadDBAction, so a finished file plays again from disk and a broken one resumes.
 */
public class HappyContentsVideoPlayActivity extends HappyContentsParentActivity {

	public static final String Mp4DownloadAction = "Mp4DownloadAction";

	private HappyVideoInfo mHappyVideoInfo;
	private VideoView videoView;
	private Button button4State;
	private ProgressBar progressBar;
	private TextView text4Loading;
	private DHDownloadFileByUrl downloadFileByUrl = new DHDownloadFileByUrl();
	private String mp4Url;
	private String mp4Path;
	/**
	 * Both are byte counts: fileLength is the whole file, and downloadLength is what is on disk so
	 * far, starting from the size of any partial file.
	 */
	private long fileLength = 0;
	private long downloadLength = 0;
	/**
	 * Set only when the receiver is registered, so onDestroy unregisters just what was registered.
	 */
	private boolean downloading = false;

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long length = intent.getLongExtra("DownloadFileLength", 0);
			switch (intent.getIntExtra("DownloadFileState", -1)) {
			case -1:
				text4Loading.setText("视频加载失败");
				break;
			case 0:
				fileLength = length;
				// A row is written at the start with the bytes already held, so an interrupted
				// download leaves the expected length on record.
				saveProgress(downloadLength);
				break;
			case 1:
				// Each chunk broadcast carries its own size, so the sizes are summed. State 0
				// always comes first with a positive length, so fileLength is not 0 here. For
				// example, 250,000 of 1,000,000 bytes gives 250,000 * 100 / 1,000,000 = 25%.
				downloadLength += length;
				int progress = (int) (downloadLength * 100 / fileLength);
				progressBar.setProgress(progress);
				text4Loading.setText("正在加载 " + progress + "%");
				break;
			case 2:
				// Saving the full length marks the row complete, which sends the next visit
				// straight to play.
				saveProgress(fileLength);
				play();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp4player);
		mHappyVideoInfo = (HappyVideoInfo) getIntent().getSerializableExtra("VideoInfo");
		mp4Url = mHappyVideoInfo.getMp4Url();
		// Named by the MD5 of the URL, so the same video always maps to the same file and a
		// partial file can be resumed.
		mp4Path = DHFileUtil.getAppDir(AppConstant.HideAppDir) + "/" + MD5Util.MD5String(mp4Url) + ".mp4";

		videoView = (VideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.mp4_load_progressbar);
		text4Loading = (TextView) findViewById(R.id.mp4_loading_text);
		button4State = (Button) findViewById(R.id.button_mp4_state);
		button4State.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label shows what the next tap will do.
				if (videoView.isPlaying()) {
					videoView.pause();
					button4State.setText("播放");
				} else {
					videoView.start();
					button4State.setText("暂停");
				}
			}
		});
		findViewById(R.id.mp4_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final Mp4Download mp4Download = Mp4DownLoadDBAction.getMp4DownLoadDBAction(this).getMp4Download(mp4Url);
		// Both the row and the file on disk must hold the full length. A deleted or shortened file
		// falls through to download, which resumes from whatever bytes remain.
		if (mp4Download != null && mp4Download.getDataLoadIndex() == mp4Download.getFileLength()
				&& new File(mp4Path).length() == mp4Download.getFileLength()) {
			play();
			return;
		}
		downloading = true;
		downloadLength = new File(mp4Path).length();
		// Registered before the thread starts, so the first broadcast is not missed.
		registerReceiver(downloadReceiver, new IntentFilter(Mp4DownloadAction));
		new Thread() {
			@Override
			public void run() {
				// With a row, the stored length is reused and no HEAD request is made. Without
				// one, a failed HEAD returns 0, and downloadFile then broadcasts -1.
				long length = mp4Download != null ? mp4Download.getFileLength()
						: downloadFileByUrl.getUrlFileLength(HappyContentsVideoPlayActivity.this,
								Mp4DownloadAction, mp4Url, mp4Path, 0);
				downloadFileByUrl.downloadFile(HappyContentsVideoPlayActivity.this, Mp4DownloadAction, mp4Url,
						length, mp4Path, 0);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the download loop after its current chunk; the partial file and its row stay for
		// the next visit.
		downloadFileByUrl.setPause(true);
		if (downloading) {
			unregisterReceiver(downloadReceiver);
		}
		super.onDestroy();
	}

	private void saveProgress(long loadIndex) {
		Mp4DownLoadDBAction.getMp4DownLoadDBAction(this).insertMp4Download(mHappyVideoInfo.getId(), mp4Url, mp4Path,
				fileLength, loadIndex, 0);
	}

	private void play() {
		progressBar.setProgress(100);
		text4Loading.setVisibility(View.GONE);
		videoView.setVideoPath(mp4Path);
		videoView.start();
		button4State.setText("暂停");
	}
}
