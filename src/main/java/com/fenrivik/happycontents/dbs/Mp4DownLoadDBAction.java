/*
 * Stores per-URL MP4 download state in the mp4download table. A single instance from
 * getMp4DownLoadDBAction owns one helper. insertMp4Download creates a row for a new URL, or for a
 * known URL updates its file path and two load indexes. getMp4Download reads the first matching
 * row back into an Mp4Download, or returns null when there is none. Writes and getMp4Download
 * close the database through close() before returning, while selectMp4DownloadByUrl hands back an
 * open cursor.
 */
package com.fenrivik.happycontents.dbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrivik.happycontents.entities.Mp4Download;

public class Mp4DownLoadDBAction {
	private static Mp4DownLoadDBAction dba;
	private static Mp4DownLoadDBHelper dbh;
	private Context context;
	private SQLiteDatabase db;
	/**
	 * Id, Url, FilePath, FileLength, DataLoadIndex and MoovLoadIndex bind in this order; _id is
	 * autoincrement and the Ext columns stay null.
	 */
	private static String insertMp4Download = "INSERT INTO "
			+ Mp4DownLoadDBHelper.DB_NAME + "(" + Mp4DownLoadDBHelper.Id + ","
			+ Mp4DownLoadDBHelper.Url + "," + Mp4DownLoadDBHelper.FilePath
			+ "," + Mp4DownLoadDBHelper.FileLength + ","
			+ Mp4DownLoadDBHelper.DataLoadIndex + ","
			+ Mp4DownLoadDBHelper.MoovLoadIndex + ")values(?,?,?,?,?,?)";

	private static String selectMp4DownloadByUrl = "SELECT * FROM "
			+ Mp4DownLoadDBHelper.DB_NAME + " WHERE " + Mp4DownLoadDBHelper.Url
			+ "=?";

	private Mp4DownLoadDBAction(Context context) {
		this.context = context;
		dbh = new Mp4DownLoadDBHelper(this.context);
	}

	/**
	 * The context from the first call is kept, and later arguments are ignored.
	 */
	public synchronized static Mp4DownLoadDBAction getMp4DownLoadDBAction(
			Context context) {
		if (dba == null) {
			dba = new Mp4DownLoadDBAction(context);
		}
		return dba;
	}

	/**
	 * Returns the cursor still open and leaves the database open. The caller must close the cursor
	 * and then call close(), as getMp4Download does.
	 */
	public synchronized Cursor selectMp4DownloadByUrl(String url) {
		synchronized (dbh) {
			db = dbh.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectMp4DownloadByUrl,
					new String[] { url });
			return cursor;
		}
	}

	public synchronized void insertMp4Download(Mp4Download mp4Download) {
		insertMp4Download(mp4Download.getId(), mp4Download.getUrl(),
				mp4Download.getFilePath(), mp4Download.getFileLength(),
				mp4Download.getDataLoadIndex(), mp4Download.getMoovLoadIndex());
	}

	public synchronized void insertMp4Download(String id, String url,
			String filePath, long fileLength, long dataLoadIndex,
			long moovLoadIndex) {
		synchronized (dbh) {
			db = dbh.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectMp4DownloadByUrl,
					new String[] { url });
			// Rows are keyed by Url. An existing row keeps its Id and FileLength and only receives
			// the new indexes and path, so a different file length passed later is not stored.
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues cValues = new ContentValues();
				cValues.put(Mp4DownLoadDBHelper.DataLoadIndex, dataLoadIndex);
				cValues.put(Mp4DownLoadDBHelper.MoovLoadIndex, moovLoadIndex);
				cValues.put(Mp4DownLoadDBHelper.FilePath, filePath);
				db.update(Mp4DownLoadDBHelper.DB_NAME, cValues,
						Mp4DownLoadDBHelper.Url + "=?", new String[] { url });
			} else {
				db.execSQL(insertMp4Download, new Object[] { id, url,
						filePath, fileLength, dataLoadIndex, moovLoadIndex });
			}
			if (cursor != null) {
				cursor.close();
			}
			this.close();
		}
	}

	public synchronized Mp4Download getMp4Download(String url) {
		Cursor cursor = this.selectMp4DownloadByUrl(url);
		Mp4Download mp4Download = null;
		// Only the first matching row is read because the break ends the loop, and no match leaves
		// the result null.
		if (cursor != null && cursor.getCount() >= 1) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				mp4Download = new Mp4Download();
				// Positions follow Mp4DownLoadDBHelper.onCreate: 1 Id, 3 FilePath, 4 FileLength, 5
				// DataLoadIndex and 6 MoovLoadIndex. The Url column at 2 is not read since the
				// argument already equals it.
				mp4Download.setId(cursor.getString(1));
				mp4Download.setUrl(url);
				mp4Download.setFilePath(cursor.getString(3));
				mp4Download.setFileLength(cursor.getLong(4));
				mp4Download.setDataLoadIndex(cursor.getLong(5));
				mp4Download.setMoovLoadIndex(cursor.getLong(6));
				break;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		this.close();
		return mp4Download;
	}

	/**
	 * Closes the stored handle only while it is open, so repeated calls do nothing further.
	 */
	public synchronized void close() {
		synchronized (dbh) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
