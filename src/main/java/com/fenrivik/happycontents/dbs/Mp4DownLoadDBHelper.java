/*
 * Defines the mp4download SQLite database and its same-named table: an autoincrement _id, six
 * download fields and four Ext columns. Any version upgrade recreates the table empty.
 */
package com.fenrivik.happycontents.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//id 为视频的id
//Url 为Mp4地址
//FilePath 为文件存放地址
//FileLength 为文件大小
//DataLoadIndex 已经下载的文件位置（主要是数据部分）
//MoovLoadIndex 已经下载的文件位置（主要是moov部分）
//Ext 预留字段
public class Mp4DownLoadDBHelper extends SQLiteOpenHelper {

	/**
	 * Serves as both the database file name and the table name.
	 */
	public static final String DB_NAME = "mp4download";
	public static final String Id = "Id";
	public static final String Url = "Url";
	public static final String FilePath = "FilePath";
	public static final String FileLength = "FileLength";
	public static final String DataLoadIndex = "DataLoadIndex";
	public static final String MoovLoadIndex = "MoovLoadIndex";
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4";

	// 每次你改了数据库表的结构，必须要把版本号加1，不然的话你的表结构不会自动更新
	private static final int VERSION = 1;

	public Mp4DownLoadDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every field is varchar(20), and numbers stored in them are read back through
		// Cursor.getLong. Mp4DownLoadDBAction reads these columns by position, so this order has
		// to stay as it is.
		db.execSQL("CREATE TABLE " + DB_NAME + "( _id integer primary key autoincrement, "
				+ Id + " varchar(20), "
				+ Url + " varchar(20), "
				+ FilePath + " varchar(20), "
				+ FileLength + " varchar(20), "
				+ DataLoadIndex + " varchar(20), "
				+ MoovLoadIndex + " varchar(20), "
				+ Ext_1 + " varchar(20), "
				+ Ext_2 + " varchar(20), "
				+ Ext_3 + " varchar(20), " 
				+ Ext_4 + " varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every saved download state.
		db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
		onCreate(db);
	}

}
