/*
 * Stores phone area code entries in one text column by packing name, value and comments into a
 * comma-joined string, and unpacks them again on query. save replaces the whole table, and both
 * public methods open and close the database themselves.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.sdk.db.GDSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class GDPhoneAreaDB {
	public static final String TABLE_NAME = "gd_phone_area";

	public static String PHONE_AREA_CODE = "phone_area_code";

	public static String sql = " CREATE TABLE " + TABLE_NAME
			+ " ("+GDSQLiteHelper.ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ PHONE_AREA_CODE + " varchar );";

	private static final int VERSION = 1;

	private final GDSQLiteHelper dbHelper;
	private SQLiteDatabase database;

	public GDPhoneAreaDB(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"phone_area_code.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(List<GDPhoneAreaCodeInfo> lists) {
		open();
		clear();
		for (GDPhoneAreaCodeInfo info : lists) {
			ContentValues cv = new ContentValues();
			StringBuilder sb = new StringBuilder();
			// Example: name X, value 1 and comments Y are stored as X,1,Y. A null part is appended
			// as the text null.
			sb.append(info.getName()).append(",").append(info.getValue())
					.append(",").append(info.getComments());
			cv.put(PHONE_AREA_CODE, sb.toString());
			database.insert(TABLE_NAME, null, cv);
		}
		close();
	}

	/**
	 * 查询所有数据
	 */
	public List<GDPhoneAreaCodeInfo> query() {
		open();
		List<GDPhoneAreaCodeInfo> datas = new ArrayList<GDPhoneAreaCodeInfo>();
		GDPhoneAreaCodeInfo info = null;
		Cursor c = null;
		try {
			c = database.rawQuery("select * from " + TABLE_NAME, null);
			while (c.moveToNext()) {
				info = new GDPhoneAreaCodeInfo();
				String itemStrs = c.getString(c.getColumnIndex(PHONE_AREA_CODE));
				// split drops trailing empty strings, so X,1, gives two parts and comments stays
				// unset. A comma inside a part shifts the pieces, and only the first three are
				// used.
				String[] strs = itemStrs.split(",");
				info.setName(strs[0]);
				// A row with fewer than two parts throws here. The catch below then ends the loop,
				// so later rows are not returned.
				info.setValue(strs[1]);
				if (strs.length > 2) {
					info.setComments(strs[2]);
				}
				datas.add(info);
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

	/**
	 * 清空表数据
	 */
	private void clear() {
		// Deletes every row and resets this table's AUTOINCREMENT counter in sqlite_sequence; it
		// needs an already open database.
		database.execSQL("DELETE FROM " + TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");
	}

}
