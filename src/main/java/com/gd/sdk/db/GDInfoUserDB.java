/*
 * Keeps the current login user in a single-row SQLite table in login_info.db, built through
 * GDSQLiteHelper with the schema string below. Each public method opens the database, does its
 * work and closes it, so callers never manage the connection. The private justClear assumes the
 * database is already open.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.sdk.dto.GDInfoUser;

public class GDInfoUserDB{
	private final GDSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	public static final String TABLE_NAME = "gd_app_user";
	/**
	 * Passed to the helper as the schema version; raising it makes the helper drop and recreate
	 * the table, losing the stored user.
	 */
	private static final int VERSION = 2;
	public static String ID = "_id";
	public static String GD_INFO_USER_ID = "userid";
	public static String GD_INFO_USER_TYPE = "logintype";
	public static String GD_INFO_USER_SESSION_ID = "sessionid";
	public static String GD_INFO_USER_TOKEN = "token";
	public static String GD_INFO_USER_NAME = "showname";
	public static String GD_INFO_USER_THIRD_TYPE = "thirdtype";

	

	String sql = " CREATE TABLE gd_app_user (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ GD_INFO_USER_ID + " varchar ," 
				+ GD_INFO_USER_TYPE + " integer ,"
				+ GD_INFO_USER_SESSION_ID + " varchar ,"
				+ GD_INFO_USER_TOKEN + " varchar ,"
				+ GD_INFO_USER_NAME + " varchar ,"
				+ GD_INFO_USER_THIRD_TYPE + " integer  );";

	public GDInfoUserDB(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,"login_info.db" , TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(GDInfoUser user) {
		// Clearing before the insert keeps at most one row, so query afterwards returns this user.
		open();
		//本地保存，必须只有一条
		justClear();
		ContentValues values = new ContentValues();
		values.put(GD_INFO_USER_ID, user.getUserid());
		values.put(GD_INFO_USER_TYPE, user.getLoginType());
		values.put(GD_INFO_USER_SESSION_ID, user.getSessionid());
		values.put(GD_INFO_USER_TOKEN, user.getToken());
		values.put(GD_INFO_USER_NAME, user.getShowname());
		values.put(GD_INFO_USER_THIRD_TYPE, user.getThirdType());
		database.insert(TABLE_NAME, null, values);
		close();
	}
	
	/**
	 * Changes only the login type and display name of rows whose userid matches; nothing changes
	 * if no row matches.
	 */
	public void update(String userId,GDInfoUser user ) {
		open();
		ContentValues values = new ContentValues();
		values.put(GD_INFO_USER_TYPE, user.getLoginType());
		values.put(GD_INFO_USER_NAME, user.getShowname());
		database.update(TABLE_NAME, values, GD_INFO_USER_ID + "=?", new String[]{userId});
		close();
	}
	
	//查询当前用户
	public GDInfoUser query() {
		open();
		Cursor cursor = null;
		GDInfoUser user = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME,null);
			// If several rows existed, the last one read wins; an empty table or a read error
			// returns null.
			while (cursor.moveToNext()) {
				user = new GDInfoUser();
				user.setUserid(cursor.getString(cursor.getColumnIndex(GD_INFO_USER_ID)));
				user.setLoginType(cursor.getInt(cursor.getColumnIndex(GD_INFO_USER_TYPE)));
				user.setSessionid(cursor.getString(cursor.getColumnIndex(GD_INFO_USER_SESSION_ID)));
				user.setToken(cursor.getString(cursor.getColumnIndex(GD_INFO_USER_TOKEN)));
				user.setShowname(cursor.getString(cursor.getColumnIndex(GD_INFO_USER_NAME)));
				user.setThirdType(cursor.getInt(cursor.getColumnIndex(GD_INFO_USER_THIRD_TYPE)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		close();
		return user;
	}

	private void justClear(){
		database.execSQL("DELETE FROM "+TABLE_NAME+";");
		// Resetting the AUTOINCREMENT counter in sqlite_sequence makes the next insert get _id 1
		// again.
		database.execSQL("update sqlite_sequence set seq=0 where name='"+ TABLE_NAME +"'");
	}

	public void openAndClear(){
		open();
		justClear();
		close();
	}
	
}
