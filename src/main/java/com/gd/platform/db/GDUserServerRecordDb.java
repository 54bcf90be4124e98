/*
 * Records, per user ID, one game server entry in its own SQLite file. save opens the database and
 * looks the user up with query. It then calls insert for a new user or update for a known one, and
 * closes the database. queryByUid wraps a single lookup in the same open and close. update, insert
 * and query use the database field directly, so they need open() to have run first, and they leave
 * closing to the caller.
 */
package com.gd.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDUserServer;
import com.gd.sdk.db.GDSQLiteHelper;

public class GDUserServerRecordDb {

	public static final String TABLE_NAME = "gd_server_record";
	public static String USER_ID = "ge_user_id";
	public static String GAME_CODE = "gd_game_code";
	public static String SERVER_PORT = "gd_server_port";
	public static String SERVER_CODE = "gd_server_code";
	public static String SERVER_NAME = "gd_server_name";
	public static String SERVER_ADDRESS = "gd_server_address";
	public static String SERVER_STATUS = "gd_server_status";

	private static final int VERSION = 1;
	public static String sql = " CREATE TABLE " + TABLE_NAME + " ("
			+ GDSQLiteHelper.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ USER_ID + " varchar ," + GAME_CODE
			+ " varchar ," + SERVER_PORT + " varchar ," + SERVER_CODE
			+ " varchar ," + SERVER_ADDRESS + " varchar ," + SERVER_STATUS
			+ " varchar ," + SERVER_NAME + " varchar );";
	private final GDSQLiteHelper dbHelper;
	/**
	 * open assigns this field; until open() has run it is null, and insert, update and query use
	 * it without opening anything themselves.
	 */
	private SQLiteDatabase database;

	public GDUserServerRecordDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"user_server_record.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 用户服务器
	 * 
	 */
	public void save(GDUserServer gdUserServer) {
		open();
		// This lookup only decides between insert and update; none of its fields are reused.
		GDUserServer info2 = query(gdUserServer.getUserid());

		if (info2 == null) {
			insert(gdUserServer);
		} else {

			update(gdUserServer);

		}

		// This closes the helper's connection, so a later direct call to insert, update or query
		// needs open() again.
		close();
	}

	/**
	 * 用户服务器
	 * 
	 */
	public GDUserServer queryByUid(String uid) {
		open();
		GDUserServer gdUserServer = query(uid);
		close();

		return gdUserServer;
	}

	/**
	 * Rewrites every server column on all rows with this user ID; the bind array must follow the
	 * placeholder order (game code, server code, port, address, status, name, then user ID), or
	 * values land in the wrong columns.
	 */
	public void update(GDUserServer gdUserServer) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ").append(TABLE_NAME).append(" SET ").append(GAME_CODE).append(" = ?, ").append(SERVER_CODE)
				.append(" = ?, ").append(SERVER_PORT).append(" = ?, ").append(SERVER_ADDRESS).append(" = ?, ")
				.append(SERVER_STATUS).append(" = ?, ").append(SERVER_NAME).append(" = ? ").append(" where ")
				.append(USER_ID).append(" = ?");

		database.execSQL(
				sb.toString(),
				new Object[] { gdUserServer.getGamecode(), gdUserServer.getServercode(), gdUserServer.getPort(),
						gdUserServer.getAddress(), gdUserServer.getStatus(), gdUserServer.getServerName(), gdUserServer.getUserid() });

	}
	
	
	/**
	 * The column list and the bind array share one order (user ID, game code, port, server code,
	 * name, address, status); reordering one without the other swaps the stored values.
	 */
	public void insert(GDUserServer gdUserServer) {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ").append(TABLE_NAME).append(" (").append(USER_ID).append(", ").append(GAME_CODE)
		.append(", ").append(SERVER_PORT).append(", ").append(SERVER_CODE).append(", ").append(SERVER_NAME)
		.append(", ").append(SERVER_ADDRESS).append(", ").append(SERVER_STATUS).append(") ").append("VALUES (?, ?, ?, ?, ?, ?, ?)");
		database.execSQL(
				sb.toString(),
				new Object[] { gdUserServer.getUserid(), gdUserServer.getGamecode(), gdUserServer.getPort(),
						gdUserServer.getServercode(), gdUserServer.getServerName(), gdUserServer.getAddress(),
						gdUserServer.getStatus() });
	}
	

	public GDUserServer query(String uid) {

		Cursor cursor = null;
		GDUserServer gdUserServer = null;

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE ").append(USER_ID).append(" = ?");

		try {
			cursor = database.rawQuery(sb.toString(), new String[] { uid });

			// Every server column, address included, is read back into the returned record.
			while (cursor.moveToNext()) {
				// Each row replaces the previous object, so with duplicate user IDs the last row
				// read is returned; when there are no rows the result stays null.
				gdUserServer = new GDUserServer();
				gdUserServer.setUserid(cursor.getString(cursor.getColumnIndex(USER_ID)));
				gdUserServer.setGamecode(cursor.getString(cursor.getColumnIndex(GAME_CODE)));
				gdUserServer.setServercode(cursor.getString(cursor.getColumnIndex(SERVER_CODE)));
				gdUserServer.setPort(cursor.getString(cursor.getColumnIndex(SERVER_PORT)));
				gdUserServer.setAddress(cursor.getString(cursor.getColumnIndex(SERVER_ADDRESS)));
				gdUserServer.setStatus(cursor.getInt(cursor.getColumnIndex(SERVER_STATUS)));
				gdUserServer.setServerName(cursor.getString(cursor.getColumnIndex(SERVER_NAME)));
			}
		} catch (Exception e) {
			// Errors are only printed, and the method then returns the last record it built, or
			// null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return gdUserServer;
	}
}
