/*
 * SQLiteOpenHelper for a single-table database, set up by file name, version, table name and
 * create statement. A new database runs the stored create statement. An upgrade drops the table
 * and recreates it, so rows are not migrated.
 */
package com.gd.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GDSQLiteHelper extends SQLiteOpenHelper{
	private final String TABLE_NAME ;

	public static String ID = "_id";
	
	private final String tableSql;

	public GDSQLiteHelper(Context context, int version ,String data_info,String table_name,String tableSql) {
		super(context, data_info, null, version);
		this.TABLE_NAME = table_name;
		this.tableSql = tableSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(tableSql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);  
        onCreate(db);
		
	}

	public boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {

		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but still exposes the column names; any exception yields
			// false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}
}
