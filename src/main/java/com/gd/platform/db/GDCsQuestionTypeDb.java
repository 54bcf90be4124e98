/*
 * Caches a list of question types, each a name and value pair, in its own database file. Every
 * save replaces the whole table, and query reads it all back. Both public methods open the
 * database themselves and close the helper before returning.
 */
package com.gd.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDQuestionType;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GDCsQuestionTypeDb {

	public static final String TABLE_NAME = "gd_cs_request_type";

	public static final String NAME = "gd_name";
	public static final String VALUE = "gd_value";

	public static String sql = " CREATE TABLE " + TABLE_NAME 
			+ " ("+GDSQLiteHelper.ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ NAME + " varchar ," 
			+ VALUE + " varchar );";

	private static final int VERSION = 1;

	private final GDSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public GDCsQuestionTypeDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"cs_quesiton_type.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 查询记录
	 */
	public List<GDQuestionType> query() {
		open();
		Cursor c = null;
		List<GDQuestionType> datas = new ArrayList<GDQuestionType>();
		// No ORDER BY is given, so list order is whatever SQLite returns.
		StringBuffer sql = new StringBuffer("SELECT * FROM ").append(
				TABLE_NAME);
		try {
			c = database
					.rawQuery(sql.toString(), null);
			while (c.moveToNext()) {
				GDQuestionType value = new GDQuestionType();
				value.setName(
						c.getString(c.getColumnIndex(NAME)));
				value.setValue(
						c.getString(c.getColumnIndex(VALUE)));
				datas.add(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		close();
		return datas;
	}

	public void save(List<GDQuestionType> items) {
		open();
		// Old rows are removed before inserting, so the table ends up holding exactly items; an
		// empty list leaves it empty.
		clear();
		StringBuffer sql = null;
		for (GDQuestionType item : items) {
			sql = new StringBuffer("INSERT INTO ").append(TABLE_NAME)
					.append(" (").append(NAME).append(", ").append(VALUE)
					.append(") ").append("VALUES (?, ?)");
			// Name and value are bound as arguments rather than concatenated into the statement.
			database.execSQL(sql.toString(), new Object[] {
					item.getName(), item.getValue() });
		}
		close();
	}

	/**
	 * 清空表数据
	 */
	private void clear() {
		// Removes all rows and resets the AUTOINCREMENT counter so new ids start again at 1.
		database.execSQL("DELETE FROM " + TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");
	}

}
