/*
 * Keeps one row per user id that records which phone, email, Facebook, LINE, Google, Twitter,
 * Apple and WhatsApp accounts are bound to that user, in its own database file built through
 * GDSQLiteHelper. save looks the id up with queryInner. It then either inserts a full row or
 * passes both the stored and the incoming record to updateInner, which merges them field by field.
 * The public methods open the database themselves and close the helper before returning.
 * queryInner, updateInner and clear rely on the caller having opened it first.
 */
package com.gd.platform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.sdk.db.GDSQLiteHelper;

public class GDBindingUserRecordDb {
	public static final String TABLE_NAME = "gd_user_binding_account";

	/**
	 * Each TYPE column holds an int that pairs with a name column. Google, Twitter, Apple and
	 * WhatsApp have only a name column and no type.
	 */
	public static String USER_BINDING_USER_ID = "gd_user_user_id";
	public static String USER_BINDING_TYPE_PHONE = "gd_user_type_phone";
	public static String USER_BINDING_PHONE_ACCOUNT = "gd_user_phone_account";
	public static String USER_BINDING_TYPE_EMAIL = "gd_user_type_email";
	public static String USER_BINDING_EMAIL_ACCOUNT = "gd_user_email_account";
	public static String USER_BINDING_TYPE_FACEBOOK = "gd_user_type_facebook";
	public static String USER_BINDING_FACEBOOK_ACCOUNT = "gd_user_facebook_account";
	public static String USER_BINDING_TYPE_LINE = "gd_user_type_line";
	public static String USER_BINDING_LINE_ACCOUNT = "gd_user_line_account";
	public static String USER_BINDING_GOOGLE_ACCOUNT = "gd_user_google_account";
	public static String USER_BINDING_TWITTER_ACCOUNT = "gd_user_twitter_account";
	public static String USER_BINDING_APPLE_ACCOUNT = "gd_user_apple_account";
	public static String USER_BINDING_WHATSAPP_ACCOUNT = "gd_user_whatsapp_account";

	/**
	 * Creation statement handed to the helper: an auto-increment id column named by
	 * GDSQLiteHelper.ID, plus every column above declared varchar. The type columns are declared
	 * varchar too, yet they are written and read as ints.
	 */
	public static String sql = " CREATE TABLE " + TABLE_NAME
			+ " ("+GDSQLiteHelper.ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ USER_BINDING_USER_ID + " varchar, " 
			+ USER_BINDING_TYPE_PHONE + " varchar, " 
			+ USER_BINDING_PHONE_ACCOUNT	+ " varchar, " 
			+ USER_BINDING_TYPE_EMAIL + " varchar, " 
			+ USER_BINDING_EMAIL_ACCOUNT + " varchar, " 
			+ USER_BINDING_TYPE_FACEBOOK + " varchar, " 
			+ USER_BINDING_FACEBOOK_ACCOUNT + " varchar, " 
			+ USER_BINDING_TYPE_LINE + " varchar, " 
			+ USER_BINDING_LINE_ACCOUNT + " varchar, " 
			+ USER_BINDING_GOOGLE_ACCOUNT + " varchar, " 
			+ USER_BINDING_TWITTER_ACCOUNT + " varchar, " + USER_BINDING_APPLE_ACCOUNT + " varchar, " + USER_BINDING_WHATSAPP_ACCOUNT
			+ " varchar );";

	/**
	 * Schema version given to the helper together with the file name and the creation statement.
	 */
	private static final int VERSION = 8;

	private final GDSQLiteHelper dbHelper;
	/**
	 * Set by open. Every read and write goes through this handle, so open must have run before
	 * queryInner, updateInner or clear.
	 */
	private SQLiteDatabase database;

	/**
	 * Only builds the helper; no database is opened until open runs, either directly or from save
	 * or query.
	 */
	public GDBindingUserRecordDb(Context context) {
		dbHelper = new GDSQLiteHelper(context, VERSION,
				"login_binding_record.db", TABLE_NAME, sql);
	}

	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Delegates to the helper's close. save and query call open again at their start, so each call
	 * gets a fresh handle.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * 新增或者更新记录
	 */
	public void save(GDBindingUserRecord userItem) {
		// Opened first because queryInner and the insert or update below use database directly.
		open();
		// queryInner returns null both when no row matches and when the query throws, so either
		// case leads to an insert.
		GDBindingUserRecord record = queryInner(userItem.getUserId());
		if (record == null) {
			// New user: every field of userItem is written as given, so a null name becomes NULL
			// in its column.
			ContentValues cv = new ContentValues();
			cv.put(USER_BINDING_USER_ID, userItem.getUserId());
			cv.put(USER_BINDING_TYPE_PHONE, userItem.getUserTypePhone());
			cv.put(USER_BINDING_PHONE_ACCOUNT, userItem.getUserPhoneName());

			cv.put(USER_BINDING_TYPE_EMAIL, userItem.getUserTypeEmail());
			cv.put(USER_BINDING_EMAIL_ACCOUNT, userItem.getUserEmailName());

			cv.put(USER_BINDING_TYPE_FACEBOOK, userItem.getUserTypeFacebook());
			cv.put(USER_BINDING_FACEBOOK_ACCOUNT, userItem.getUserFacebookName());

			cv.put(USER_BINDING_TYPE_LINE, userItem.getUserTypeLine());
			cv.put(USER_BINDING_LINE_ACCOUNT, userItem.getUserLineName());

			cv.put(USER_BINDING_GOOGLE_ACCOUNT, userItem.getUserGoogleName());
			cv.put(USER_BINDING_TWITTER_ACCOUNT, userItem.getUserTwitterName());

			cv.put(USER_BINDING_APPLE_ACCOUNT, userItem.getUserAppleName());
			cv.put(USER_BINDING_WHATSAPP_ACCOUNT, userItem.getUserWhatsAppName());
			database.insert(TABLE_NAME, null, cv);
		} else {
			// Existing row: merged so that fields left null in userItem keep their stored values.
			updateInner(record, userItem);
		}
		// Reached on both the insert and the update path.
		close();
	}

	/**
	 * 查询记录
	 */
	private GDBindingUserRecord queryInner(String userId) {
		// Same mapping as query, but it neither opens nor closes, so save can call it while its
		// handle is open.
		Cursor c = null;
		GDBindingUserRecord item = null;
		try {
			c = database.rawQuery("select * from " + TABLE_NAME + " where "
					+ USER_BINDING_USER_ID + "=?", new String[] { userId });
			// Each matching row overwrites item, so if several rows share the id, the last one
			// read is returned. With no rows, item stays null.
			while (c.moveToNext()) {
				item = new GDBindingUserRecord();
				item.setUserId(c.getString(c.getColumnIndex(USER_BINDING_USER_ID)));
				item.setUserTypePhone(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_PHONE)));
				item.setUserPhoneName(c.getString(c.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));

				item.setUserTypeEmail(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
				item.setUserEmailName(c.getString(c.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));

				item.setUserTypeFacebook(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
				item.setUserFacebookName(c.getString(c.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));

				item.setUserTypeLine(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_LINE)));
				item.setUserLineName(c.getString(c.getColumnIndex(USER_BINDING_LINE_ACCOUNT)));

				item.setUserGoogleName(c.getString(c.getColumnIndex(USER_BINDING_GOOGLE_ACCOUNT)));
				item.setUserTwitterName(c.getString(c.getColumnIndex(USER_BINDING_TWITTER_ACCOUNT)));

				item.setUserAppleName(c.getString(c.getColumnIndex(USER_BINDING_APPLE_ACCOUNT)));
				item.setUserWhatsAppName(c.getString(c.getColumnIndex(USER_BINDING_WHATSAPP_ACCOUNT)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return item;
	}

	/**
	 * 更新数据
	 * 
	 * @param record
	 *            数据库账号
	 */
	private void updateInner(GDBindingUserRecord record, GDBindingUserRecord userItem) {
		// itemBinding collects the merged values. For each binding, a non-null name in userItem
		// wins and brings its own type with it; otherwise the name and type both come from the
		// stored record. Example: stored phone A with type 1 and email B, merged with incoming
		// phone null and email C, gives phone A, type 1, and email C.
		ContentValues cv = new ContentValues();
		GDBindingUserRecord itemBinding = new GDBindingUserRecord();
		// The name decides, not the type: a new type paired with a null name is dropped in favour
		// of the stored type.
		if (userItem.getUserPhoneName() != null) {
			itemBinding.setUserTypePhone(userItem.getUserTypePhone());
			itemBinding.setUserPhoneName(userItem.getUserPhoneName());
		} else {
			if (record != null) {
				itemBinding.setUserTypePhone(record.getUserTypePhone());
				itemBinding.setUserPhoneName(record.getUserPhoneName());
			}
		}
		if (userItem.getUserEmailName() != null) {
			itemBinding.setUserTypeEmail(userItem.getUserTypeEmail());
			itemBinding.setUserEmailName(userItem.getUserEmailName());
		} else {
			if (record != null) {
				itemBinding.setUserTypeEmail(record.getUserTypeEmail());
				itemBinding.setUserEmailName(record.getUserEmailName());
			}
		}
		if (userItem.getUserFacebookName() != null) {
			itemBinding.setUserTypeFacebook(userItem.getUserTypeFacebook());
			itemBinding.setUserFacebookName(userItem.getUserFacebookName());
		} else {
			if (record != null) {
				itemBinding.setUserTypeFacebook(record.getUserTypeFacebook());
				itemBinding.setUserFacebookName(record.getUserFacebookName());
			}
		}
		if (userItem.getUserLineName() != null) {
			itemBinding.setUserTypeLine(userItem.getUserTypeLine());
			itemBinding.setUserLineName(userItem.getUserLineName());
		} else {
			if (record != null) {
				itemBinding.setUserTypeLine(record.getUserTypeLine());
				itemBinding.setUserLineName(record.getUserLineName());
			}
		}
		// These four bindings have no type column, so only the name is merged.
		if (userItem.getUserGoogleName() != null) {
			itemBinding.setUserGoogleName(userItem.getUserGoogleName());
		} else {
			if (record != null) {
				itemBinding.setUserGoogleName(record.getUserGoogleName());
			}
		}
		if (userItem.getUserTwitterName() != null) {
			itemBinding.setUserTwitterName(userItem.getUserTwitterName());
		} else {
			if (record != null) {
				itemBinding.setUserTwitterName(record.getUserTwitterName());
			}
		}

		if (userItem.getUserAppleName() != null) {
			itemBinding.setUserAppleName(userItem.getUserAppleName());
		} else {
			if (record != null) {
				itemBinding.setUserAppleName(record.getUserAppleName());
			}
		}

		if (userItem.getUserWhatsAppName() != null) {
			itemBinding.setUserWhatsAppName(userItem.getUserWhatsAppName());
		} else {
			if (record != null) {
				itemBinding.setUserWhatsAppName(record.getUserWhatsAppName());
			}
		}

		// Every binding column is rewritten from itemBinding, including unchanged ones. The user
		// id column itself is not written.
		cv.put(USER_BINDING_TYPE_PHONE, itemBinding.getUserTypePhone());
		cv.put(USER_BINDING_PHONE_ACCOUNT, itemBinding.getUserPhoneName());

		cv.put(USER_BINDING_TYPE_EMAIL, itemBinding.getUserTypeEmail());
		cv.put(USER_BINDING_EMAIL_ACCOUNT, itemBinding.getUserEmailName());

		cv.put(USER_BINDING_TYPE_FACEBOOK, itemBinding.getUserTypeFacebook());
		cv.put(USER_BINDING_FACEBOOK_ACCOUNT, itemBinding.getUserFacebookName());

		cv.put(USER_BINDING_TYPE_LINE, itemBinding.getUserTypeLine());
		cv.put(USER_BINDING_LINE_ACCOUNT, itemBinding.getUserLineName());

		cv.put(USER_BINDING_GOOGLE_ACCOUNT, itemBinding.getUserGoogleName());
		cv.put(USER_BINDING_TWITTER_ACCOUNT, itemBinding.getUserTwitterName());
		cv.put(USER_BINDING_APPLE_ACCOUNT, itemBinding.getUserAppleName());
		cv.put(USER_BINDING_WHATSAPP_ACCOUNT, itemBinding.getUserWhatsAppName());

		// Matches on the same id that save looked up, so every row with that id receives the
		// merged values.
		database.update(TABLE_NAME, cv, USER_BINDING_USER_ID + "=?",
				new String[] { userItem.getUserId() });
	}

	/**
	 * 查询记录
	 */
	public GDBindingUserRecord query(String userId) {
		// Opens and closes around the read. Returns null when no row matches or the read fails;
		// otherwise it returns a record built from the last matching row.
		open();
		Cursor c = null;
		GDBindingUserRecord item = null;
		try {
			c = database
					.rawQuery(
							"select * from " + TABLE_NAME + " where "
									+ USER_BINDING_USER_ID + "=?",
							new String[] { userId });
			while (c.moveToNext()) {
				item = new GDBindingUserRecord();
				item.setUserId(c.getString(c.getColumnIndex(USER_BINDING_USER_ID)));
				item.setUserTypePhone(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_PHONE)));
				item.setUserPhoneName(c.getString(c.getColumnIndex(USER_BINDING_PHONE_ACCOUNT)));

				item.setUserTypeEmail(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_EMAIL)));
				item.setUserEmailName(c.getString(c.getColumnIndex(USER_BINDING_EMAIL_ACCOUNT)));

				item.setUserTypeFacebook(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_FACEBOOK)));
				item.setUserFacebookName(c.getString(c.getColumnIndex(USER_BINDING_FACEBOOK_ACCOUNT)));

				item.setUserTypeLine(c.getInt(c.getColumnIndex(USER_BINDING_TYPE_LINE)));
				item.setUserLineName(c.getString(c.getColumnIndex(USER_BINDING_LINE_ACCOUNT)));

				item.setUserGoogleName(c.getString(c.getColumnIndex(USER_BINDING_GOOGLE_ACCOUNT)));
				item.setUserTwitterName(c.getString(c.getColumnIndex(USER_BINDING_TWITTER_ACCOUNT)));

				item.setUserAppleName(c.getString(c.getColumnIndex(USER_BINDING_APPLE_ACCOUNT)));
				item.setUserWhatsAppName(c.getString(c.getColumnIndex(USER_BINDING_WHATSAPP_ACCOUNT)));

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Also reached after a caught failure, so the helper is closed on every path that returns.
		close();
		return item;
	}

	/**
	 * 清空表数据
	 */
	private void clear() {
		// Deletes every row, then resets this table's entry in sqlite_sequence so the next
		// AUTOINCREMENT id restarts from 1. Needs an open database and does not open or close it
		// itself.
		database.execSQL("DELETE FROM " + TABLE_NAME + ";");
		database.execSQL("update sqlite_sequence set seq=0 where name='"
				+ TABLE_NAME + "'");
	}
}
