/*
 * Stores one role record per user id in role_info.db, inserting when the user has no row and
 * updating otherwise. save opens the database once and calls queryInner and updateInner, which
 * assume an open database and do not close it; query and update open and close on their own. The
 * role_level column is optional: writes check it with checkColumnExist and reads check the
 * cursor's column index, so tables without it still work.
 */
package com.gd.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.sdk.dto.GDRoleIdInfo;

public class GDRoleIdDb {
	private final GDSQLiteHelper dbHelper;
	private SQLiteDatabase database;
	public static final String TABLE_NAME = "gd_user_role";
	/**
	 * Schema version 3; on an upgrade the helper drops and recreates the table, discarding saved
	 * roles.
	 */
	private static final int VERSION = 3;
	public static String USER_ID = "user_id";
	public static String USER_ROLEID = "role_id";
	public static String USER_ROLENAME = "role_name";
	public static String USER_ROLELEVEL = "role_level";

	/**
	 * The key column name comes from GDSQLiteHelper.ID rather than a field of this class.
	 */
	public static String sql = " CREATE TABLE gd_user_role (" + GDSQLiteHelper.ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_ID + " varchar ,"
			+ USER_ROLEID + " varchar ," 
			+ USER_ROLENAME + " varchar ,"
			+ USER_ROLELEVEL + " varchar );";

	public GDRoleIdDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION, "role_info.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(GDRoleIdInfo roleIdInfo) {
		open();
		// Looking up by user id first is what keeps one row per user: null means insert, anything
		// else means update in place.
		GDRoleIdInfo roleIdInfoInDb = queryInner(roleIdInfo.getUserId());
		if (roleIdInfoInDb == null) {
			//插入
			ContentValues values = new ContentValues();
			values.put(USER_ID, roleIdInfo.getUserId());
			values.put(USER_ROLEID, roleIdInfo.getRoleId());
			values.put(USER_ROLENAME, roleIdInfo.getRoleName());
			if (dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)) {//表中存在这一列才放入
				values.put(USER_ROLELEVEL, roleIdInfo.getLevel());
			}
			database.insert(TABLE_NAME, null, values);
		} else {
			updateInner(roleIdInfo);
		}
		close();
	}






	/**
	 * Same read as query but without open or close, so it can run inside save's open connection;
	 * returns null if no row matches or the read throws.
	 */
	private GDRoleIdInfo queryInner(String userId) {

		Cursor cursor = null;
		GDRoleIdInfo roleIdInfo = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + "=?", new String[]{userId});
			while (cursor.moveToNext()) {
				roleIdInfo = new GDRoleIdInfo();
				roleIdInfo.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				roleIdInfo.setRoleId(cursor.getString(cursor.getColumnIndex(USER_ROLEID)));
				roleIdInfo.setRoleName(cursor.getString(cursor.getColumnIndex(USER_ROLENAME)));
				if (cursor.getColumnIndex(USER_ROLELEVEL) != -1) {
					roleIdInfo.setLevel (cursor.getString(cursor.getColumnIndex(USER_ROLELEVEL)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return roleIdInfo;


	}
	
	/**
	 * Overwrites role id, name and, when the column exists, level for the row of this user id; the
	 * user id itself is never changed.
	 */
	private void updateInner(GDRoleIdInfo roleIdInfo ) {

		ContentValues values = new ContentValues();
		values.put(USER_ROLEID, roleIdInfo.getRoleId());
		values.put(USER_ROLENAME, roleIdInfo.getRoleName());
		if (dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)) {//表中存在这一列才放入
			values.put(USER_ROLELEVEL, roleIdInfo.getLevel());
		}
		database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{roleIdInfo.getUserId()});

	}
	
	/**
	 * Self-contained form of updateInner: opens, updates by user id and closes.
	 */
	private void update(GDRoleIdInfo roleIdInfo ) {
		open();
		ContentValues values = new ContentValues();
		values.put(USER_ROLEID, roleIdInfo.getRoleId());
		values.put(USER_ROLENAME, roleIdInfo.getRoleName());
		if (dbHelper.checkColumnExist(database, TABLE_NAME, USER_ROLELEVEL)) {//表中存在这一列才放入
			values.put(USER_ROLELEVEL, roleIdInfo.getLevel());
		}
		database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{roleIdInfo.getUserId()});
		close();
	}


	/**
	 * Returns the last matching row, or null when the user has no role saved or reading fails.
	 */
	public GDRoleIdInfo query(String userId) {
		open();
		Cursor cursor = null;
		GDRoleIdInfo roleIdInfo = null;
		try {
			cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + USER_ID + "=?", new String[]{userId});
			while (cursor.moveToNext()) {
				roleIdInfo = new GDRoleIdInfo();
				roleIdInfo.setUserId(cursor.getString(cursor.getColumnIndex(USER_ID)));
				roleIdInfo.setRoleId(cursor.getString(cursor.getColumnIndex(USER_ROLEID)));
				roleIdInfo.setRoleName(cursor.getString(cursor.getColumnIndex(USER_ROLENAME)));
				if (cursor.getColumnIndex(USER_ROLELEVEL) != -1) {
					roleIdInfo.setLevel(cursor.getString(cursor.getColumnIndex(USER_ROLELEVEL)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		close();
		return roleIdInfo;
	}

	
}
