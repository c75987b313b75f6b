/*
 * Caches video records in the HappyVideos SQLite table and reads them back one page at a time in
 * one of three orders. A single instance, created on the first getAnimationDBAction call, owns one
 * HappyVideoDBHelper. Both data methods are synchronized on the instance, lock the helper, open
 * the database, and close it through close() before returning. insertHappyVideos upserts by video
 * Id, and getHappyVideoInfos maps each row back into a HappyVideoInfo by column position, so the
 * column order in HappyVideoDBHelper.onCreate must match these reads.
 */
package com.fenrivik.happycontents.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrivik.happycontents.entities.HappyVideoInfo;

import java.util.ArrayList;

public class HappyVideoDBAction {
	/**
	 * Values for the type argument of getHappyVideoInfos: 0 sorts by OrderId, 1 by PlayNum and 2
	 * by ArgueNum, all descending.
	 */
	public final static int Newest = 0;
	public final static int Hotest = 1;
	public final static int Argue = 2;
	private static HappyVideoDBAction dba;
	private static HappyVideoDBHelper dbh;
	private Context context;
	/**
	 * The last database opened by either data method, kept in a field so close() can reach it.
	 */
	private SQLiteDatabase db;
	/**
	 * Parameters bind in this exact column order, which is also the order of the Object array in
	 * insertHappyVideos. _id is filled by autoincrement and the Ext columns stay null.
	 */
	private static String insertHappyVideo = "INSERT INTO "
			+ HappyVideoDBHelper.DB_NAME
			+ "("
			+ HappyVideoDBHelper.Id
			+ ","
			+ HappyVideoDBHelper.CategoryId
			+ ","
			+ HappyVideoDBHelper.Title
			+ ","
			+ HappyVideoDBHelper.Description
			+ ","
			+ HappyVideoDBHelper.ImgUrl
			+ ","
			+ HappyVideoDBHelper.BannerUrl
			+ ","
			+ HappyVideoDBHelper.VideoUrl
			+ ","
			+ HappyVideoDBHelper.HtmlUrl
			+ ","
			+ HappyVideoDBHelper.LastTime
			+ ","
			+ HappyVideoDBHelper.PlayNum
			+ ","
			+ HappyVideoDBHelper.ShareNum
			+ ","
			+ HappyVideoDBHelper.RaiseNum
			+ ","
			+ HappyVideoDBHelper.Category
			+ ","
			+ HappyVideoDBHelper.CommentNum
			+ ","
			+ HappyVideoDBHelper.ArgueNum
			+ ","
			+ HappyVideoDBHelper.OrderId
			+ ")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static String selectHappyVideoById = "SELECT * FROM "
			+ HappyVideoDBHelper.DB_NAME + " WHERE " + HappyVideoDBHelper.Id
			+ " =?";

	/**
	 * Sorts by OrderId. "limit ?,?" takes offset then count, so offset 20, length
	 * 10 gives the 21st to 30th rows.
	 */
	private static String selectHappyVideosOrderOrderId = "SELECT * FROM "
			+ HappyVideoDBHelper.DB_NAME + " ORDER BY "
			+ HappyVideoDBHelper.OrderId + " desc limit ?,?";

	/**
	 * PlayNum is declared integer, so numeric strings stored in it compare as numbers under SQLite
	 * type affinity; for example, "100" sorts above "99".
	 */
	private static String selectHappyVideosOrderPlayNum = "SELECT * FROM "
			+ HappyVideoDBHelper.DB_NAME + " ORDER BY "
			+ HappyVideoDBHelper.PlayNum + " desc limit ?,?";

	private static String selectHappyVideosOrderArgueNum = "SELECT * FROM "
			+ HappyVideoDBHelper.DB_NAME + " ORDER BY "
			+ HappyVideoDBHelper.ArgueNum + " DESC LIMIT ?,?";

	private HappyVideoDBAction(Context context) {
		this.context = context;
		dbh = new HappyVideoDBHelper(this.context);
	}

	/**
	 * The context from the first call is kept for as long as the static instance lives, and later
	 * arguments are ignored.
	 */
	public synchronized static HappyVideoDBAction getAnimationDBAction(
			Context context) {
		if (dba == null) {
			dba = new HappyVideoDBAction(context);
		}
		return dba;
	}

	public synchronized void insertHappyVideos(ArrayList<HappyVideoInfo> infos) {
		// A null or empty list returns before any database is opened.
		if (infos == null || infos.size() < 1) {
			return;
		}
		synchronized (dbh) {
			db = dbh.getWritableDatabase();
			int imgSize = infos.size();
			for (int i = 0; i < imgSize; i++) {
				HappyVideoInfo info = infos.get(i);
				// Looks the Id up first. An existing row has every other column overwritten,
				// otherwise a new row is inserted, so an Id repeated within one list leaves a
				// single row holding the last entry's values.
				Cursor cursor = db.rawQuery(selectHappyVideoById,
						new String[] { info.getId() });
				if (cursor != null && cursor.getCount() > 0) {
					ContentValues cValues = new ContentValues();
					cValues.put(HappyVideoDBHelper.CategoryId,
							info.getCategoryId());
					cValues.put(HappyVideoDBHelper.Title, info.getTitle());
					cValues.put(HappyVideoDBHelper.Description,
							info.getDescription());
					cValues.put(HappyVideoDBHelper.ImgUrl, info.getImageUrl());
					cValues.put(HappyVideoDBHelper.BannerUrl,
							info.getBannerImageUrl());
					cValues.put(HappyVideoDBHelper.VideoUrl, info.getMp4Url());
					cValues.put(HappyVideoDBHelper.HtmlUrl, info.getHtmlUrl());
					cValues.put(HappyVideoDBHelper.LastTime, info.getLastTime());
					cValues.put(HappyVideoDBHelper.PlayNum, info.getPlayNum());
					cValues.put(HappyVideoDBHelper.ShareNum, info.getShareNum());
					cValues.put(HappyVideoDBHelper.RaiseNum, info.getDanNum());
					cValues.put(HappyVideoDBHelper.Category, info.getCategory());
					cValues.put(HappyVideoDBHelper.CommentNum,
							info.getCommentNum());
					cValues.put(HappyVideoDBHelper.ArgueNum, info.getArgueNum());
					cValues.put(HappyVideoDBHelper.OrderId, info.getOrderId());
					db.update(HappyVideoDBHelper.DB_NAME, cValues,
							HappyVideoDBHelper.Id + "=?",
							new String[] { info.getId() });
				} else {
					db.execSQL(
							insertHappyVideo,
							new Object[] {
									info.getId(),
									info.getCategoryId(),
									info.getTitle(),
									info.getDescription(),
									info.getImageUrl(),
									info.getBannerImageUrl(),
									info.getMp4Url(),
									info.getHtmlUrl(),
									info.getLastTime(),
									info.getPlayNum(),
									info.getShareNum(),
									info.getDanNum(),
									info.getCategory(),
									info.getCommentNum(),
									info.getArgueNum(),
									info.getOrderId()
							});
				}
				// Each lookup cursor is closed within its own iteration so cursors do not pile up
				// over a long list.
				if (cursor != null) {
					cursor.close();
				}
			}
			// The database is closed once after the whole batch, not once per row.
			this.close();
		}
	}

	public synchronized ArrayList<HappyVideoInfo> getHappyVideoInfos(int type,
			int offset, int length) {
		ArrayList<HappyVideoInfo> list = new ArrayList<HappyVideoInfo>();
		Cursor cursor = null;
		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			// An unknown type matches no case, leaves the cursor null, and yields an empty list.
			switch (type) {
			case Newest:
				// Offset and length are bound as strings because rawQuery takes String arguments.
				cursor = db.rawQuery(selectHappyVideosOrderOrderId,
						new String[] { offset + "", length + "" });
				break;
			case Hotest:
				cursor = db.rawQuery(selectHappyVideosOrderPlayNum,
						new String[] { offset + "", length + "" });
				break;
			case Argue:
				cursor = db.rawQuery(selectHappyVideosOrderArgueNum,
						new String[] { offset + "", length + "" });
				break;
			}
		}
		if (cursor != null && cursor.getCount() >= 1) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				// Column 0 is the _id autoincrement key, so positions start at 1. The constructor
				// receives Id, Title, Description, ImgUrl, VideoUrl and HtmlUrl (positions 1, 3,
				// 4, 5, 7, 8), and the setters read BannerUrl at 6 and positions 9 to 16, from
				// LastTime to OrderId.
				HappyVideoInfo info = new HappyVideoInfo(cursor.getString(1),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(7),
						cursor.getString(8));
				info.setBannerImageUrl(cursor.getString(6));
				info.setLastTime(cursor.getString(9));
				info.setPlayNum(cursor.getString(10));
				info.setShareNum(cursor.getString(11));
				info.setDanNum(cursor.getString(12));
				info.setCategory(cursor.getString(13));
				info.setCommentNum(cursor.getString(14));
				info.setArgueNum(cursor.getString(15));
				info.setOrderId(cursor.getString(16));
				list.add(info);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// The list is fully built and the cursor closed before the database is closed, so callers
		// never hold a live cursor.
		this.close();
		return list;
	}

	/**
	 * Closes the handle stored in db only if it is still open, so a second call in a row does
	 * nothing.
	 */
	public synchronized void close() {
		synchronized (dbh) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
