/*
 * Runs on the caller's thread. getUrlFileLength asks for the size with a HEAD request, and
 * downloadFile fetches the missing bytes with a Range request and appends them. Callers pass the
 * length from the first step, or a stored one, into the second. A volatile pause flag lets another
 * thread stop the loop between chunks.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file, resuming from what the file already holds. Progress goes out as a
 * broadcast of the caller's action with DownloadFileId and DownloadFileState: -1 error, 0 started
 * (DownloadFileLength is the whole length), 1 a chunk (DownloadFileLength is its byte count), 2
 * done.
 */
public class DHDownloadFileByUrl {

	/**
	 * Set from another thread while the loop reads it, hence volatile. Nothing here resets it, so
	 * once set, later downloads on this instance stop before reading until setPause(false).
	 */
	private volatile boolean pause = false;

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * Returns the remote length, or 0 after broadcasting -1 when it can't be had.
	 */
	public long getUrlFileLength(Context context, String action, String url, String path, int id) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			// An unknown length is reported as -1 and fails the check below, just like a reply
			// that is not 200.
			long length = connection.getContentLengthLong();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && length > 0) {
				return length;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		sendState(context, action, id, -1, 0);
		return 0;
	}

	/**
	 * Downloads of one path run one at a time, so a second request for a file finds it complete.
	 */
	public void downloadFile(Context context, String action, String url, long length, String path, int id) {
		// intern yields one lock object per path text, even across instances, so two downloads
		// never write the same file at once.
		synchronized (path.intern()) {
			download(context, action, url, length, path, id);
		}
	}

	private void download(Context context, String action, String url, long length, String path, int id) {
		File file = new File(path);
		long start = file.exists() ? file.length() : 0;
		// A file longer than expected, or no known length, is treated as an error rather than a
		// restart.
		if (length <= 0 || start > length) {
			sendState(context, action, id, -1, 0);
			return;
		}
		sendState(context, action, id, 0, length);
		HttpURLConnection connection = null;
		try {
			// When the file already holds every byte, no request is made, and the states go
			// straight from 0 to 2.
			if (start < length) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				// For example, 400 bytes held of 1000 asks for bytes=400-, and a 206 reply is
				// appended to the file.
				connection.setRequestProperty("Range", "bytes=" + start + "-");
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// Any other status is read from byte 0 and overwrites the file. An error
					// status makes getInputStream throw, which ends in -1.
					start = 0;
				}
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(file, start > 0);
				byte[] buffer = new byte[8192];
				int count;
				try {
					while (!pause && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						// One broadcast per read, each with at most 8192 bytes.
						sendState(context, action, id, 1, count);
					}
				} finally {
					out.close();
					in.close();
				}
				if (pause) {
					// A paused download ends with no final state and leaves the partial file for a
					// later resume.
					return;
				}
			}
			// A stream that ends before the full length leaves the file short, so it ends in -1.
			sendState(context, action, id, file.length() == length ? 2 : -1, length);
		} catch (IOException e) {
			e.printStackTrace();
			sendState(context, action, id, -1, 0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void sendState(Context context, String action, int id, int state, long length) {
		Intent intent = new Intent(action);
		intent.putExtra("DownloadFileId", id);
		intent.putExtra("DownloadFileState", state);
		intent.putExtra("DownloadFileLength", length);
		context.sendBroadcast(intent);
	}
}
