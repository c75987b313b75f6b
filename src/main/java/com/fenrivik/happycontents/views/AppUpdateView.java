/*
 * Shows a screen that downloads an app package from apkUrl into the happy2apk app directory and
 * starts its install when done. createView wires the pause button, registers a receiver for
 * "DownloadFileAction" broadcasts, and calls getApk, which runs the download on a getApkThread.
 * The shared DHDownloadFileByUrl reports through those broadcasts, tagged with getApkId. The
 * receiver turns them into status text, progress bar and percent updates, and on completion
 * removes this view. The button toggles the pause flag on the same download object.
 * releaseResource must run so the receiver is unregistered.
 */
package com.fenrivik.happycontents.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrivik.happycamera.R;
import com.fenrivik.happycontents.HappyContentsView;
import com.fenrivik.happycontents.activities.HappyContentsMainActivity;
import com.fenrivik.happycontents.util.DHDownloadFileByUrl;
import com.fenrivik.happycontents.util.DHFileUtil;
import com.fenrivik.happycontents.util.DebugUtil;
import com.fenrivik.happycontents.util.FileUtil;
import com.fenrivik.happycontents.util.IntentUtil;
import com.fenrivik.happycontents.util.NetWorkUtil;
import com.fenrivik.happycontents.util.ToastUtil;

import java.io.File;

public class AppUpdateView extends HappyContentsView {
	
	private String viewTag = "AppUpdateView";

	private DownloadApkReceiver myReceiver;
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView text;
	private Button pause;
	DHDownloadFileByUrl downloadFileByUrl;
	private boolean gettingApk;
	/**
	 * Id passed to every download call and matched against the DownloadFileId extra in the
	 * receiver.
	 */
	private final int getApkId = 0;
	/**
	 * -1:下载错误   0开始下载   1正在下载   2下载完成
	 */
	int downloadFileState = -1;
	/**
	 * Bytes received so far: seeded from an existing partial file in getApk, then grown by each
	 * state 1 broadcast's chunk length.
	 */
	long downloadLength = 0;
	/**
	 * Total size; zero means unknown, which makes getApkThread ask for it first and stops the
	 * receiver from drawing percentages.
	 */
	long fileLength = 0;
	String apkUrl = null;
	String apkPath = null;
	private long lastTime = 0;
	/**
	 * Minimum milliseconds between progress redraws in the receiver.
	 */
	private long marginTime = 100;

	public AppUpdateView(Activity mActivity, String apkUrl) {
		super(mActivity);
		this.apkUrl = apkUrl;
	}
	
	private void initView(View thisRootView) {
		progressBar = (ProgressBar) thisRootView.findViewById(R.id.app_update_progressbar);
		progressText = (TextView) thisRootView.findViewById(R.id.app_update_progress);
		text = (TextView) thisRootView.findViewById(R.id.app_update_text);
		pause = (Button) thisRootView.findViewById(R.id.app_update_pause);
		pause.setOnClickListener(onClickListener);
		downloadFileByUrl = new DHDownloadFileByUrl();
		downloadFileByUrl.setPause(false);
		// The receiver is registered before getApk starts the thread, so the first broadcasts from
		// the download are not missed.
		registerReceiver();
		getApk();
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.app_update_pause:
				if (downloadFileByUrl != null) {
					// Resuming requires a network connection, and gettingApk is cleared first so
					// that getApk's guard lets a new thread start.
					if (downloadFileByUrl.isPause()) {
						if (!NetWorkUtil.hasNetWorkConection(mActivity)) {
							ToastUtil.showToast(mActivity, "网络错误");
							break;
						}
						gettingApk = false;
						downloadFileByUrl.setPause(false);
						pause.setText("暂停");
						getApk();
					} else {
						// Pausing sets the shared flag and also clears gettingApk, so the next
						// resume can pass getApk's guard.
						downloadFileByUrl.setPause(true);
						pause.setText("下载");
						gettingApk = false;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	public class getApkThread extends Thread {
		@Override
		public void run() {
			// The size is fetched only while it is still zero, so a resume reuses the length
			// already learned from getUrlFileLength or from a state 0 broadcast.
			if (fileLength == 0) {
				fileLength = downloadFileByUrl.getUrlFileLength(mActivity,
						"DownloadFileAction", apkUrl, apkPath, getApkId);
			}
			downloadFileByUrl.downloadFile(mActivity, "DownloadFileAction", apkUrl,
					fileLength, apkPath, getApkId);
		}
	}

	public void getApk() {
		if (apkUrl != null && apkUrl.lastIndexOf("/") != -1) {
			// The file name is everything from the last slash, so a URL ending in a/b/app.apk
			// gives the happy2apk directory plus "/app.apk".
			apkPath = DHFileUtil.getAppDir("happy2apk") + apkUrl.substring(apkUrl.lastIndexOf("/"));
			// A path containing the text null is treated as a storage error: a toast is shown and
			// nothing is downloaded.
			if (apkPath.contains("null")) {
				ToastUtil.showToast(mActivity, "sd卡错误");
				return;
			}

			{
				File file = new File(apkPath);
				// When this URL's file is absent, the whole happy2apk directory is emptied. An
				// existing file is kept so that its length can seed downloadLength below.
				if (!file.exists()) {
					FileUtil.deleteAll(new File(DHFileUtil.getAppDir("happy2apk")));
				}

			}
			apkPath = DHFileUtil.getAppDir("happy2apk") + apkUrl.substring(apkUrl.lastIndexOf("/"));

			// No thread starts while one is marked running or while the download object is paused;
			// gettingApk is set before the thread starts.
			if (!gettingApk && !downloadFileByUrl.isPause()) {
				gettingApk = true;
				File file = new File(apkPath);
				if (file.exists()) {
					// Counting starts from the partial file's size, so progress after a resume
					// includes the bytes already on disk.
					downloadLength = file.length();
				}
				new getApkThread().start();
			}
		} else {
			ToastUtil.showToast(mActivity, "应用下载地址错误");
		}
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter("DownloadFileAction");
		myReceiver = new DownloadApkReceiver();
		mActivity.registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		if (myReceiver != null) {
			mActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	public View createView() {
		View thisRootView = mLayoutInflater.inflate(R.layout.view_app_update, null);
		initView(thisRootView);
		return thisRootView;
	}

	@Override
	public void releaseResource() {
		unregisterReceiver();
		progressBar = null;
		progressText = null;
	}

	public class DownloadApkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A broadcast without the DownloadFileId extra reads as 0, which equals getApkId
				// and is handled as this download.
				int id = intent.getIntExtra("DownloadFileId", 0);
				if (id == getApkId) {
					// States: -1 error, 0 started with total length, 1 chunk received, 2 finished.
					downloadFileState = intent.getIntExtra("DownloadFileState", -1);
					long downloadFileLength = intent.getLongExtra("DownloadFileLength", 0);
					switch (downloadFileState) {
					case -1:
						pause.setText("下载");
						// Clearing gettingApk here lets a later tap on the button call getApk
						// again.
						gettingApk = false;
						text.setText("下载出错");
						break;
					case 0:
						fileLength = downloadFileLength;
						text.setText("开始下载");
						lastTime = System.currentTimeMillis();
						break;
					case 1:
						// Every chunk is added even when the redraw is skipped, so throttling
						// never loses bytes.
						downloadLength += downloadFileLength;
						
						long nowTime = System.currentTimeMillis();
						//reduce view refresh
						if (nowTime - lastTime > marginTime) {
							if (fileLength != 0) {
								// The multiplication is done in long before the division. For
								// example, 512000 bytes of 2048000 gives 51200000 / 2048000 = 25%.
								int progress = (int) (downloadLength * 100 / fileLength);
								text.setText("正在下载");
								progressBar.setProgress(progress);
								progressText.setText(progress + "%");
							}
							lastTime = nowTime;
						}
						break;
					case 2:
						text.setText("下载完成");
						progressBar.setProgress(100);
						progressText.setText("100%");
						// The install uses apkPath as computed by getApk; removeAppUpdateView
						// needs the host to be HappyContentsMainActivity.
						IntentUtil.installApk(mActivity, apkPath);
						((HappyContentsMainActivity) mActivity).removeAppUpdateView();
						break;
					}

					DebugUtil.log(downloadFileState, downloadFileLength);
				}
			}
		}
	}

}
