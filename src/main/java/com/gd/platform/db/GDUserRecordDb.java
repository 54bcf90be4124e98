/*
 * Keeps a local SQLite table of login account records and reads them back. Each public operation
 * calls open(), does its work on the database field, then closes the helper, so callers never hold
 * the connection between calls. save looks up the user ID with queryInner to choose between an
 * update and an insert. query returns all rows newest first. delete removes only the rows that
 * match both ID and name and reports how many it removed.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GDUserRecordDb {
	public static final String TABLE_NAME = "gd_user_account";
	public static String USER_ACCOUNT_ID = "gd_user_id";
	public static String USER_ACCOUNT_NAME = "gd_user_name";
	public static String USER_ACCOUNT_TOKAN = "gd_user_token";
	public static String USER_FB_USER_ID = "fbUserID";
	public static String USER_LINE_USER_ID = "lineUserID";
	public static String USER_ACCOUNT_TYPE = "gd_user_login_type";
	public static String USER_ACCOUNT_THIRD_TYPE = "gd_user_third_type";
	
	private static final int VERSION = 3;
	/**
	 * The row id column name comes from GDSQLiteHelper.ID, and query sorts on that same column.
	 */
	public static String sql = " CREATE TABLE " + TABLE_NAME + " ("
			+ GDSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_ACCOUNT_ID + " varchar ," + USER_ACCOUNT_NAME
			+ " varchar ," + USER_ACCOUNT_TOKAN + " varchar ," + USER_FB_USER_ID + " varchar ,"
					+ USER_ACCOUNT_TYPE + " integer ,"
					+ USER_LINE_USER_ID + " varchar ,"
			+ USER_ACCOUNT_THIRD_TYPE + " integer  );";
	private final GDSQLiteHelper dbHelper;
	/**
	 * open assigns this field and close shuts the helper behind it, so each public method calls
	 * open() again before it touches the field.
	 */
	private SQLiteDatabase database;

	public GDUserRecordDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"login_record.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(GDUserRecordInfo info) {
		open();
		// queryInner reads through the database field, so it must run after open(); a non-null
		// result only shows that some row already holds this user ID.
		GDUserRecordInfo info2 = queryInner(info);

		ContentValues cv = new ContentValues();
		// For an existing ID, every row with that ID gets the new name, login type, token and
		// third-party type; the ID stays unchanged because it is the match key.
		if (info2 != null) {
			cv.put(USER_ACCOUNT_NAME, info.getUserName());
			cv.put(USER_ACCOUNT_TYPE, info.getUserLoginType());
			cv.put(USER_ACCOUNT_TOKAN, info.getUserSessionid());
			cv.put(USER_ACCOUNT_THIRD_TYPE, info.getThirdType());
			database.update(TABLE_NAME, cv, USER_ACCOUNT_ID + "=? ",
					new String[] { info.getUserId() });

		} else {

			cv.put(USER_ACCOUNT_ID, info.getUserId());
			cv.put(USER_ACCOUNT_NAME, info.getUserName());
			cv.put(USER_ACCOUNT_TYPE, info.getUserLoginType());
			cv.put(USER_ACCOUNT_TOKAN, info.getUserSessionid());
			cv.put(USER_ACCOUNT_THIRD_TYPE, info.getThirdType());
			database.insert(TABLE_NAME, null, cv);
		}

		close();
	}

	private GDUserRecordInfo queryInner(GDUserRecordInfo gdUserRecordInfo) {

		Cursor cursor = null;
		GDUserRecordInfo info = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME
					+ " where " + USER_ACCOUNT_ID + "=? ",
					new String[] { gdUserRecordInfo.getUserId() });

			// When several rows share the ID, each pass replaces info, so the last row read is the
			// one returned; the user ID itself is not copied onto the result.
			while (cursor.moveToNext()) {
				info = new GDUserRecordInfo();
				info.setUserName(cursor.getString(cursor
						.getColumnIndex(USER_ACCOUNT_NAME)));
				info.setUserSessionid(cursor.getString(cursor
						.getColumnIndex(USER_ACCOUNT_TOKAN)));
				info.setUserLoginType(cursor.getInt(cursor
						.getColumnIndex(USER_ACCOUNT_TYPE)));
				info.setThirdType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_THIRD_TYPE)));
			}
		} catch (Exception e) {
			// A failure is only printed, and the method still returns whatever record it built
			// before the failure, or null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return info;
	}

	public List<GDUserRecordInfo> query() {
		open();
		Cursor cursor = null;
		List<GDUserRecordInfo> records = new ArrayList<GDUserRecordInfo>();
		try {
			// The highest id comes first, so the newest inserts lead the list; an update leaves a
			// row in its original position.
			cursor = database.rawQuery("select * from " + TABLE_NAME + " ORDER BY "
					+ GDSQLiteHelper.ID + " DESC", null);

			while (cursor.moveToNext()) {
				GDUserRecordInfo info = new GDUserRecordInfo();

				info.setUserId(cursor.getString(cursor
						.getColumnIndex(USER_ACCOUNT_ID)));
				info.setUserName(cursor.getString(cursor
						.getColumnIndex(USER_ACCOUNT_NAME)));
				info.setUserSessionid(cursor.getString(cursor
						.getColumnIndex(USER_ACCOUNT_TOKAN)));
				info.setUserLoginType(cursor.getInt(cursor
						.getColumnIndex(USER_ACCOUNT_TYPE)));
				info.setThirdType(cursor.getInt(cursor.getColumnIndex(USER_ACCOUNT_THIRD_TYPE)));
				records.add(info);
			}
		} catch (Exception e) {
			// After a failure the rows read so far are still returned, so the list may be partial
			// or empty.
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
	 * 
	 * @param id
	 * @param name
	 * @return 成功删除的行数
	 */
	public int delete(String id, String name) {
		open();
		// The row is removed only when both ID and name match; a row with the same ID but a
		// different name is kept, and the method returns 0 when nothing matched.
		int num = database.delete(TABLE_NAME, USER_ACCOUNT_ID + "=? and "
				+ USER_ACCOUNT_NAME + "=?", new String[] { id, name });
		close();
		return num;

	}

}
