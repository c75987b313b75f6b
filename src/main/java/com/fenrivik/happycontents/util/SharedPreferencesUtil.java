/*
 * Saves and reads strings and booleans in private SharedPreferences files, chosen by file name and
 * key. Every write calls commit, which writes synchronously, so a read right after a save sees the
 * new value. Null arguments turn writes into no-ops and make reads return null or false.
 */
package com.fenrivik.happycontents.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储读取SharedPreferences相关文件
 *
 */
public class SharedPreferencesUtil {
	/**
	 * Public file names that callers pass as fileName, so related keys share one preferences file.
	 */
	public static String userFile = "userFile";
	public static String zanFile = "zanFile";

	public static void saveString2File(Context context,String fileName,String key,String value){
		if(context==null||fileName==null||key==null||value==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit blocks the calling thread until the write is done; its boolean result is ignored.
		editor.commit();
	}

	public static String getStringByKey(Context context,String fileName,String key){
		String result = null;
		if(context == null||fileName==null||key==null){
			return result;
		}
		SharedPreferences preferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		// A missing key and a null argument both return null, so callers can't tell the two apart.
		result = preferences.getString(key, null);
		return result;
	}

	public static void saveBoolean2File(Context context,String fileName,String key,boolean value){
		if(context==null||fileName==null||key==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBooleanByKey(Context context,String fileName,String key,boolean defaultValue){
		// A null argument returns false, not defaultValue; only a missing key gives defaultValue.
		// For example, getBooleanByKey(null, f, k, true) returns false.
		boolean result = false;
		if(context == null||fileName==null||key==null){
			return result;
		}
		SharedPreferences preferences = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		result = preferences.getBoolean(key, defaultValue);
		return result;

	}

}
