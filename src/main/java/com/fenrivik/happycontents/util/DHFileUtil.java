/*
 * Finds writable storage directories, creates app folders beneath them, copies assets or streams
 * into files, and remembers which local file belongs to which URL string. getAppDir builds on
 * getSdDir, and getApp2Dir builds on getAppDir, each creating only its own last folder. The URL
 * map lives in the private preferences file named by UrlFilePath.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DHFileUtil {

	/**
	 * Name of the preferences file shared by saveUrlFilePath and getUrlFilePath.
	 */
	public static final String UrlFilePath = "UrlFilePath4";

	/**
	 * Returns external storage when it is readable and writable; otherwise scans /mnt and then /
	 * for a writable directory whose path contains "sdcard" in any letter case, and gives null if
	 * none is found.
	 */
	public static String getSdDir() {
		File file = Environment.getExternalStorageDirectory().getAbsoluteFile();
		String path = null;
		if (!file.canRead() || !file.canWrite()) {
			String dir = "/mnt/";
			File mnt = new File(dir);
			File[] files = mnt.listFiles();
			for (File f : files == null ? new File[0] : files) {

				if (f.isDirectory() && f.canWrite()) {
					path = f.getAbsolutePath();
					if (path.toLowerCase().contains("sdcard")) {
						return path;
					}
				}
			}
			dir = "/";
			mnt = new File(dir);
			files = mnt.listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isDirectory() && f.canWrite()) {
					path = f.getAbsolutePath();
					if (path.toLowerCase().contains("sdcard")) {
						return path;
					}
				}
			}
			return null;
		} else {
			path = file.getAbsolutePath().toString();
		}
		return path;
	}

	/**
	 * mkdir creates one level only, so the storage root must already exist; the path is returned
	 * whether or not creation succeeded.
	 */
	public static String getAppDir(String appName) {
		String dir = getSdDir() + "/" + appName;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return dir;
	}

	/**
	 * Relies on getAppDir having created the parent, since mkdir here also creates a single level.
	 */
	public static String getApp2Dir(String appName, String child) {
		String dir = getAppDir(appName) + "/" + child;
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return dir;
	}

	/**
	 * Creates DCIM/pAppName with any missing parents and returns it only if it is readable and
	 * writable, else null.
	 */
	public static String getMyDCIMPath(String pAppName) {
		File pFile = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM);
		String pFilePath = pFile.getAbsolutePath() + "/" + pAppName;
		pFile = new File(pFilePath);
		if (pFile != null && !pFile.exists()) {
			pFile.mkdirs();
		}
		if (pFile != null) {
			if (pFile.canRead() && pFile.canWrite()) {
				return pFilePath;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Opens the asset and delegates; an IOException from either step is printed and reported as
	 * false.
	 */
	public static boolean copyFile(Context pContext, String pEntryPath, String pOutPath) {
		boolean isSuccess = false;
		try {
			File pOutFile = new File(pOutPath);
			if(pOutFile.exists()) {
				pOutFile.delete();
			}
			InputStream pInputStream = pContext.getAssets().open(pEntryPath);
			isSuccess = copyFile(pInputStream, pOutPath);
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Deletes and recreates the target, then copies in 1 KB chunks until read returns no bytes.
	 * Both streams are closed whatever happens; an unwritable target gives false.
	 */
	public static boolean copyFile(InputStream pInputStream, String pOutPath) throws IOException {
		boolean isSuccess = false;
		try {
			File pOutFile = new File(pOutPath);
			if(pOutFile.exists()) {
				pOutFile.delete();
			}
			// createNewFile throws if the parent folder is missing; the finally still closes the
			// input, and the exception propagates to the caller.
			pOutFile.createNewFile();
			if (pOutFile.canWrite()) {
				FileOutputStream pFos = new FileOutputStream(pOutFile);
				try {
					int count = 0;
					byte[] buffer = new byte[1024];
					count = pInputStream.read(buffer);
					while (count > 0) {
						pFos.write(buffer, 0, count);
						count = pInputStream.read(buffer);
					}
					pFos.flush();
				} finally {
					pFos.close();
				}
				isSuccess = true;
			}
		} finally {
			pInputStream.close();
		}

		return isSuccess;
	}

	/**
	 * Maps urlString to filePath, replacing any earlier path saved for the same URL.
	 */
	public static void saveUrlFilePath(Context context, String urlString, String filePath){
		// commit writes synchronously.
		SharedPreferences shared = context.getSharedPreferences(UrlFilePath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=shared.edit();
		editor.putString(urlString, filePath);
		editor.commit();
	}

	/**
	 * A null context or URL, or a URL never saved, gives null; the stored path is not checked
	 * against the file system.
	 */
	public static String getUrlFilePath(Context context, String urlstring){
		String filepath = null;
		if(urlstring == null || context == null){
			return filepath;
		}
		SharedPreferences shared = context.getSharedPreferences(UrlFilePath, Context.MODE_PRIVATE);
		filepath = shared.getString(urlstring, null);
		return filepath;
	}
}
