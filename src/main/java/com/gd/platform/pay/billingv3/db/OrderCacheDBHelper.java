/*
 * Defines the single SQLite table that caches purchase orders, and creates or rebuilds it. The
 * manager builds its queries and ContentValues from the public column constants. BOLN and DATETIME
 * columns get SQLite's NUMERIC affinity, so booleans are stored as 1 or 0 and millisecond times as
 * integers. Because purchase_token is UNIQUE, no two rows can hold the same token, yet any number
 * of rows can leave it null.
 */
package com.gd.platform.pay.billingv3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderCacheDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "entry";
    public static final String ID = "_id";
    /** 訂單標誌 */
    public static final String COLUMN_NAME_PURCHASE_TOKEN = "purchase_token";
    /** 品項編號 */
    public static final String COLUMN_NAME_GOOGLE_PRODUCT_ID = "google_product_id";
    /** 付款方式 */
    public static final String COLUMN_NAME_PURCHASE_TYPE = "purchase_type";
    /** 平台訂單號碼 */
    public static final String COLUMN_NAME_GD_ORDER_ID = "gd_order_id";
    /** 平台幣品項金額 */
    public static final String COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT = "platform_currency_amount";
    /** 建立平台訂單時間 */
    public static final String COLUMN_NAME_BUILD_ORDER_TIMESTAMP = "build_order_timestamp";
    /**
     * Defaults to 1, so a row inserted without this column counts as consume-before-delivery.
     */
    public static final String COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY = "is_consume_before_delivery";
    public static final String COLUMN_NAME_IS_PAY_SUCCESS = "is_pay_success";
    public static final String COLUMN_NAME_IS_CONSUME_SUCCESS = "is_consume_success";
    /** 是否發貨完成 */
    public static final String COLUMN_NAME_IS_DELIVERY_SUCCESS = "is_delivery_success";
    public static final String COLUMN_NAME_IS_NEED_CALLBACK = "is_need_callback";
    /** google商店訂單 */
    public static final String COLUMN_NAME_GOOGLE_ORDER_ID = "google_order_id";
    /** 遊戲方商品編號 */
    public static final String COLUMN_NAME_GD_ITEM_ID = "gd_item_id";
    /** json格式 */
    public static final String COLUMN_NAME_ORIGINAL_JSON = "original_json";
    /**
     * Raising this makes onUpgrade drop and rebuild the table, which discards every cached order.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "order.db";

    //======TABLE SQL如下======//
    //createSQL
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_NAME_PURCHASE_TOKEN + " TEXT UNIQUE," +
                    COLUMN_NAME_GD_ITEM_ID + " TEXT," +
                    COLUMN_NAME_GOOGLE_PRODUCT_ID + " TEXT," +
                    COLUMN_NAME_PURCHASE_TYPE + " TEXT," +
                    COLUMN_NAME_GD_ORDER_ID + " TEXT," +
                    COLUMN_NAME_GOOGLE_ORDER_ID + " TEXT," +
                    COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT + " TEXT," +
                    COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " DATETIME," +
                    COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY + " BOLN default 1," +
                    COLUMN_NAME_IS_PAY_SUCCESS + " BOLN," +
                    COLUMN_NAME_IS_CONSUME_SUCCESS + " BOLN," +
                    COLUMN_NAME_IS_DELIVERY_SUCCESS + " BOLN," +
                    COLUMN_NAME_IS_NEED_CALLBACK + " BOLN," +
                    COLUMN_NAME_ORIGINAL_JSON + " TEXT)";

    //dropSQL
    static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Uses order.db at DATABASE_VERSION; SQLiteOpenHelper opens lazily, so onCreate or onUpgrade
     * runs on the first getWritableDatabase call.
     */
    public OrderCacheDBHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }


    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // 升級時直接重建表格
        db.execSQL(SQL_DELETE_ENTRIES);
        // Reusing onCreate makes the rebuilt table match the one a fresh install creates.
        onCreate(db);
    }
}
