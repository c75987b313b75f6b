/*
 * Deletes three legacy folders on a background thread, using a depth-first delete that empties
 * each directory before removing it.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * Targets .happycamera and happy under getSdDir and happycamera under the public DCIM folder;
	 * each is removed only if it exists as a directory.
	 */
	public static void removeOldFiles(Context context) {
		new Thread() {
			public void run() {
				File file = new File(DHFileUtil.getSdDir() + "/.happycamera");
				if (file != null && file.exists() && file.isDirectory()) {
					FileUtil.deleteAll(file);
				}
				String path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).getAbsolutePath();
				path = path + "/" + "happycamera";
				file = new File(path);
				if (file != null && file.exists() && file.isDirectory()) {
					FileUtil.deleteAll(file);
				}
				file = new File(DHFileUtil.getSdDir() + "/happy");
				if (file != null && file.exists() && file.isDirectory()) {
					FileUtil.deleteAll(file);
				}
			};
		}.start();
	}

	/**
	 * Files and empty directories are deleted at once; otherwise each child is handled recursively
	 * first. Callers check exists() beforehand because list() gives null for a missing path.
	 */
	public static void deleteAll(File file) {
		if (file.isFile() || file.list().length == 0) {
			file.delete();
			return;
		} else {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteAll(files[i]);
				files[i].delete();
			}
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
