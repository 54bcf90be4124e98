package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public call opens and closes the database itself, except queryInner, which relies on the
 * caller's open().
 */
public class GDSystemMessageRecordDb {
	/**
	 * 未读
	 */
	public static int NOTREAD = 0;
	/**
	 * 已读
	 */
	public static int READ = 1;
	
	public static final String TABLE_NAME = "gd_system_message";
	public static String MESSAGE_ID = "id";
	public static String MESSAGE_ISREAD = "isRead";

	private static final int VERSION = 1;
	public static String sql = " CREATE TABLE " + TABLE_NAME + " ("
			+ GDSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MESSAGE_ID + " integer ," + MESSAGE_ISREAD
			+ " integer );";
	private final GDSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public GDSystemMessageRecordDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"system_message_record.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(GDSystemMessageRecord record) {
		open();

		// A missing row and a stored isRead of 0 both return 0 here, so an id already saved as
		// unread is never inserted twice; an id marked read is also left alone.
		if (queryInner(record.getId()) == 0) {
			ContentValues cv = new ContentValues();
			cv.put(MESSAGE_ID, record.getId());
			cv.put(MESSAGE_ISREAD, NOTREAD);
			database.insert(TABLE_NAME, null, cv);
		}
		close();
	}

	/**
	 * Needs open() called first; on a query error it logs and returns 0, the same as unread.
	 */
	private int queryInner(int id) {

		Cursor cursor = null;
		int isRead = 0;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where " + MESSAGE_ID + "=?",
					new String[] { String.valueOf(id) });

			// If several rows share the id, the last row's isRead wins.
			while (cursor.moveToNext()) {

				isRead = cursor.getInt(cursor.getColumnIndex(MESSAGE_ISREAD));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isRead;
	}

	public List<GDSystemMessageRecord> query() {
		open();
		Cursor cursor = null;
		List<GDSystemMessageRecord> records = new ArrayList<GDSystemMessageRecord>();
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME, null);

			while (cursor.moveToNext()) {
				GDSystemMessageRecord record = new GDSystemMessageRecord();

				record.setId(cursor.getInt(cursor.getColumnIndex(MESSAGE_ID)));
				record.setIsRead(cursor.getInt(cursor
						.getColumnIndex(MESSAGE_ISREAD)));
				records.add(record);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		close();
		return records;
	}


	/**
	 * Updating an id with no row changes nothing and inserts nothing.
	 */
	public void update(int id, int isRead) {
		open();

		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_ISREAD, isRead);
		database.update(TABLE_NAME, cv, MESSAGE_ID + "=?",
				new String[] { String.valueOf(id) });

		close();

	}

	public int isRead(int id) {
		open();

		int isRead = queryInner(id);

		close();

		// Any nonzero stored value counts as read, so an update with 2 still reports READ.
		if (isRead != 0) {
			return READ;
		}

		return NOTREAD;
	}
	
	

}
