/*
 * Defines the HappyVideos SQLite database, which holds a single table of the same name. The table
 * has an autoincrement _id, sixteen video fields and four Ext columns, and an upgrade drops and
 * recreates it.
 */
package com.fenrivik.happycontents.dbs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//id 为视频的id
//CategoryId 为分类id
//Title 为视频标题
//Description 为视频介绍
//ImgUrl 为Icon图标图片路径
//BannerUrl 为Banner图片路径
//VideoUrl为Mp4地址
//HtmlUrl 为点开对应视频的详情界面
//LastTime 时间
//PlayNum 播放数量
//ShareNum 分享数量
//RaiseNum 点赞数量
//Category 分类
//CommentNum 评论数量
//ArgueNum 争议值
//OrderId 排序值
//Ext 预留字段
public class HappyVideoDBHelper extends SQLiteOpenHelper{
	
	/**
	 * Used both as the database file name passed to SQLiteOpenHelper and as the table name.
	 */
	public static final String DB_NAME = "HappyVideos";
	public static final String Id = "Id";
	public static final String CategoryId = "CategoryId";
	public static final String Title = "Title";
	public static final String Description = "Description";
	public static final String ImgUrl = "ImgUrl";
	public static final String BannerUrl = "BannerUrl";
	public static final String VideoUrl = "VideoUrl";
	public static final String HtmlUrl = "HtmlUrl";
	public static final String LastTime = "LastTime";
	public static final String PlayNum = "PlayNum";
	public static final String ShareNum = "ShareNum";
	public static final String RaiseNum = "RaiseNum";
	public static final String Category = "Category";
	public static final String CommentNum = "CommentNum";
	public static final String ArgueNum = "ArgueNum";
	public static final String OrderId = "OrderId";
	public static final String Ext_1 = "Ext_1";
	public static final String Ext_2 = "Ext_2";
	public static final String Ext_3 = "Ext_3";
	public static final String Ext_4 = "Ext_4";
	
	//每次你改了数据库表的结构，必须要把版本号加1，不然的话你的表结构不会自动更新
	private static final int VERSION = 1;

	public HappyVideoDBHelper(Context context)
	{
		// SQLiteOpenHelper compares VERSION with the stored version when the database is opened.
		// It calls onCreate for a new file, or onUpgrade when VERSION is higher.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// HappyVideoDBAction relies on this column order, reading rows by position with _id at 0
		// and OrderId at 16. The integer declarations on LastTime, PlayNum, ArgueNum and OrderId
		// are what make the descending sorts numeric.
		db.execSQL("CREATE TABLE " + DB_NAME + "( _id integer primary key autoincrement, " 
				+ Id + " varchar(20), "
				+ CategoryId + " varchar(20), "
				+ Title + " varchar(20), "
				+ Description + " varchar(20), "
				+ ImgUrl + " varchar(20), "
				+ BannerUrl + " varchar(20), "
				+ VideoUrl + " varchar(20), "
				+ HtmlUrl + " varchar(20), "
				+ LastTime + " integer, "
				+ PlayNum + " integer, "
				+ ShareNum + " varchar(20), "
				+ RaiseNum + " varchar(20), "
				+ Category + " varchar(20), "
				+ CommentNum + " varchar(20), "
				+ ArgueNum + " integer, "
				+ OrderId + " integer, "
				+ Ext_1 + " varchar(20), "
				+ Ext_2 + " varchar(20), "
				+ Ext_3 + " varchar(20), "
				+ Ext_4 + " varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version bump discards every cached video row; nothing is carried over.
		db.execSQL("DROP TABLE IF EXISTS " + DB_NAME);
		onCreate(db);
	}

}
