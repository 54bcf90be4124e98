/*
 * Keeps a local record of each purchase order through creation on the platform, payment in the
 * store, consumption and delivery, with lookups and cleanup by age. A single shared instance wraps
 * OrderCacheDBHelper. Each public operation brackets its work with open and close, which count
 * nested calls, so the database is opened by the first open and closed by the last close.
 * buildOrder and buildRefundOrder insert rows that have no store order id yet. updateByPurchase
 * then attaches a store purchase to the newest matching row or inserts a new one. Later updates,
 * queries and deletes find rows by purchase token or by the id from getGoogleOrderId.
 */
package com.gd.platform.pay.billingv3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.gd.platform.dto.GDReplenishmentListData;
import com.gd.platform.pay.billingv3.util.OrderCacheData;
import com.gd.platform.util.GDLog;
import com.gd.platform.util.MD5;
import com.gd.sdk.util.GDDebug;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderCacheDBManager{
    private final Context mContext;
    /**
     * Counts open calls not yet matched by close; only the step from 0 to 1 and the step from 1 to
     * 0 touch the database.
     */
    private final AtomicInteger mOpenCounter;
    /**
     * Set by the first open; use it only between open and the matching close.
     */
    private SQLiteDatabase database;
    private final OrderCacheDBHelper orderCacheDBHelper;
    private static OrderCacheDBManager orderCacheDBManager;

    /**
     * Lazily creates the shared instance and stores the application context rather than the
     * context passed in.
     */
    public static OrderCacheDBManager getInstance(Context context) {
        if(orderCacheDBManager == null){
            orderCacheDBManager = new OrderCacheDBManager(context.getApplicationContext());
        }
        return orderCacheDBManager;
    }

    private OrderCacheDBManager(Context context) {
        mContext = context.getApplicationContext();
        orderCacheDBHelper = new OrderCacheDBHelper(mContext);
        mOpenCounter = new AtomicInteger();
    }

    /**
     * Example: two open calls raise the count to 1 and then 2, and only the first fetches the
     * database. The first close drops the count to 1 and leaves the database open; the second
     * close shuts it.
     */
    public synchronized void open() {
        if (mOpenCounter.incrementAndGet() == 1){
            // Opening new database
            database = orderCacheDBHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            orderCacheDBHelper.close();
        }
    }

    /**
     * 產生平台訂單
     * */
    public void buildOrder(OrderCacheData orderCacheData){
        GDLog.log("buildOrder");
        open();

        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID, orderCacheData.getGdOrderId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ITEM_ID, orderCacheData.getGdItemId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, orderCacheData.getGoogleProductId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, orderCacheData.getPurchaseType());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT, orderCacheData.getPlatformCurrencyAmount());
        // Creation time in milliseconds; updateByPurchase later matches only rows created before
        // the purchase time.
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, System.currentTimeMillis());
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY, orderCacheData.isConsumeBeforeDelivery());
        // purchase_token and google_order_id stay null here; the null store order id is what lets
        // updateByPurchase match this row later. insert returns -1 on failure, and that value only
        // appears in the debug message.
        long newId = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GDDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s", orderCacheData.getGdOrderId(), newId));
        close();
    }

    /**
     * 產生退貨訂單
     * */
    public void buildRefundOrder(String gdOrderId, GDReplenishmentListData gdReplenishmentListData){
        GDLog.log("buildRefundOrder");
        open();

        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID, gdOrderId);
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, gdReplenishmentListData.getProductId());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, "refund");//此種訂單類別明訂為refund
        values.put(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT, gdReplenishmentListData.getAmount());
        values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, System.currentTimeMillis());
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY, true);//退貨訂單都是true
        long newId = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
        GDDebug.debug(mContext, String.format("平台訂單：%s\n插入行號：%s", gdOrderId, newId));
        close();
    }

    /**
     * 第一步：依據Purchase.PurchaseToken，在表格中，找尋裡面有沒有這筆訂單
     * 若有，直接返回
     * 若無，進行第二步
     * 第二步：從表格中，找出一筆最可能對應的待付款訂單並更新，找不到則新增一筆訂單
     * */
    public void updateByPurchase(Purchase purchase, String purchaseType){
        GDLog.log("updateByPurchase");
        open();

        //1.若有這筆訂單
        String cursorSql = "select * from " + OrderCacheDBHelper.TABLE_NAME + " where " + OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " =? " ;
        Cursor cursorQuery = database.rawQuery(cursorSql, new String[]{purchase.getPurchaseToken()});
        // A stored token means this purchase was already recorded, so a repeated call changes
        // nothing.
        if (cursorQuery.getCount() > 0) {
            GDLog.log("cursorQuery.getCount()" + " > " + "0" + ",return.");
            cursorQuery.close();
            close();
            return;
        }

        //2.需要搜尋並更新目標訂單
        String targetGdOrderId = null;
        String querySql = "select * from " + OrderCacheDBHelper.TABLE_NAME +
                " where "
                + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " < ? "
                + "and "
                + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID + " =? "
                + "and "
                + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " is null "
                + "order by " + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " desc ";

        GDLog.log("query sql:" + querySql);

        //取得付款時間之前建立、同品項且尚未對應google訂單的最新一筆平台訂單
        Cursor cursor = database.rawQuery(querySql, new String[]{purchase.getPurchaseTime()+"", purchase.getSkus().get(0)});
        if(cursor.getCount() > 0) {
            // Reads only the first row, which is the newest match.
            cursor.moveToNext();
            targetGdOrderId = cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID));
            GDDebug.debug(mContext, "gdOrderId:" + targetGdOrderId);
            cursor.close();
        }

        ContentValues values = new ContentValues();
        // getGoogleOrderId fixes the format of the stored id, so lookups by store order id must
        // use the same method.
        values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID, getGoogleOrderId(purchase));
        values.put(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON, purchase.getOriginalJson());
        values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN, purchase.getPurchaseToken());
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_PAY_SUCCESS, true);
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_NEED_CALLBACK, false);

        if(targetGdOrderId != null){//能對應上一筆平台訂單才覆寫入
            // Updates by platform order id, so every row that shares this id receives the purchase
            // data.
            int rowsAffected = database.update(OrderCacheDBHelper.TABLE_NAME, values, "gd_order_id =? ", new String[]{ targetGdOrderId });
            GDDebug.debug(mContext, "更新狀態：" + (rowsAffected > 0));
        }
        else{
            //新增訂單
            values.put(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID, purchase.getSkus().get(0));
            values.put(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE, purchaseType);
            values.put(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP, purchase.getPurchaseTime());
            long newId = database.insert(OrderCacheDBHelper.TABLE_NAME, null, values);
            GDDebug.debug(mContext, "增加狀態：" + (newId > 0));
        }
        close();
    }

    public void updateConsumeStatusByPurchaseToken(String purchaseToken){
        GDLog.log("updateConsumeStatusByPurchaseToken");
        open();

        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_SUCCESS, true);
        // The token is UNIQUE, so at most one row changes; a result of 0 means no row holds this
        // token.
        int result = database.update(OrderCacheDBHelper.TABLE_NAME, values, "purchase_token =? ", new String[]{ purchaseToken });
        GDDebug.debug(mContext, String.format("更新purchaseToken：\n{%s}\n消費狀態：%s", purchaseToken, (result > 0 ? "更新成功":"更新失敗")));
        close();
    }

    public void updateDeliveryStatusByGoogleOrderId(String googleOrderId){
        GDLog.log("updateDeliveryStatusByGoogleOrderId");
        open();

        ContentValues values = new ContentValues();
        values.put(OrderCacheDBHelper.COLUMN_NAME_IS_DELIVERY_SUCCESS, true);
        // Marks every row with this store order id as delivered.
        int result = database.update(OrderCacheDBHelper.TABLE_NAME, values, "google_order_id =? ", new String[]{ googleOrderId });
        GDLog.log("result=" + (result > 0));
        GDDebug.debug(mContext, String.format("更新谷歌訂單號：\n{%s}\n發貨狀態：%s",googleOrderId, (result > 0 ? "更新成功":"更新失敗")));
        close();
    }

    public OrderCacheData queryByPurchaseToken(String purchaseToken) {
        GDLog.log("queryByPurchaseToken");
        open();

        String querySql = "select * from " + OrderCacheDBHelper.TABLE_NAME + " where " + OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN + " =? ";
        Cursor cursor = database.rawQuery(querySql, new String[]{purchaseToken});
        OrderCacheData orderCacheData = null;
        // The token is UNIQUE, so the loop sees at most one row; null is returned when none
        // matches.
        while (cursor.moveToNext()) {
            orderCacheData = getOrderData(cursor);
        }
        close();
        return orderCacheData;
    }

    public OrderCacheData queryByGoogleOrderId(String googleOrderId) {
        GDLog.log("queryByGoogleOrderId");
        open();

        String querySql = "select * from " + OrderCacheDBHelper.TABLE_NAME + " where " + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " =? ";
        Cursor cursor = database.rawQuery(querySql, new String[]{googleOrderId});
        OrderCacheData orderCacheData = null;
        // Several rows may share a store order id; the last row the cursor yields is returned, or
        // null if none matches.
        while (cursor.moveToNext()) {
            orderCacheData = getOrderData(cursor);
        }
        close();
        return orderCacheData;
    }

    /**
     * 查詢最近3天內建立、且已有google訂單號的訂單
     * */
    public List<OrderCacheData> queryAll() {
        GDLog.log("queryAll");
        open();

        Calendar calTestDay = Calendar.getInstance();
        // The cutoff is now minus three calendar days, in milliseconds, and is compared as a
        // number with build_order_timestamp.
        calTestDay.add(Calendar.DATE, -3);
        long testDate =calTestDay.getTime().getTime();

        List<OrderCacheData> orderCacheDataList = new ArrayList<>();
        String querySql = "select * from "
                + OrderCacheDBHelper.TABLE_NAME
                + " where " + OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP + " >? "
                + "and " + OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID + " is not null";
        Cursor cursor = database.rawQuery(querySql, new String[]{testDate + ""});
        while (cursor.moveToNext()) {
            OrderCacheData orderCacheData = getOrderData(cursor);
            orderCacheDataList.add(orderCacheData);
        }
        close();
        GDDebug.debug(mContext, String.format("list.size()=%d", orderCacheDataList.size()));
        return orderCacheDataList;
    }

    /**
     * 依google訂單號刪除該筆資料
     * */
    public void deleteByGoogleOrderId(String googleOrderId){
        GDLog.log("deleteByGoogleOrderId");
        open();

        // Removes all rows with this store order id; the count is used only for logging.
        int result = database.delete(OrderCacheDBHelper.TABLE_NAME, "google_order_id =? ", new String[]{ googleOrderId });
        GDLog.log("result=" + (result > 0));
        GDDebug.debug(mContext, String.format("刪除谷歌訂單號：\n{%s}\n結果：%b",googleOrderId, result > 0));
        close();
    }

    /**
     * 刪除超過3天的訂單資料
     * */
    public void delete3day(){
        GDLog.log("delete3day");
        open();

        Calendar calTestDay = Calendar.getInstance();
        calTestDay.add(Calendar.DATE, -3);
        long testDate =calTestDay.getTime().getTime();
        String deleteSql = "build_order_timestamp < ? ";

        // Deletes every row created before the cutoff, whatever its payment, consumption or
        // delivery state.
        int result = database.delete(OrderCacheDBHelper.TABLE_NAME, deleteSql, new String[]{ testDate + "" });
        GDLog.log("result=" + (result > 0));
        close();
    }

    /**
     * Logs each row's creation time, deletes rows older than one day, then logs the times that
     * remain; Long.parseLong expects each stored timestamp to be a millisecond number.
     */
    public void deleteTest(){

        open();
        String querySql = "select * from " + OrderCacheDBHelper.TABLE_NAME;
        Cursor cursor = database.rawQuery(querySql, null);
        while (cursor.moveToNext()) {
            String timestamp = cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP));
            GDLog.log("55time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timestamp))));
        }
        cursor.close();

        Calendar calTestDay = Calendar.getInstance();
        calTestDay.add(Calendar.DATE, -1);
        long testDate =calTestDay.getTime().getTime();
        String deleteSql = "build_order_timestamp < ? ";

        database.delete(OrderCacheDBHelper.TABLE_NAME, deleteSql, new String[]{ testDate + "" });

        String querySql2 = "select * from " + OrderCacheDBHelper.TABLE_NAME;
        Cursor cursor2 = database.rawQuery(querySql2, null);
        while (cursor2.moveToNext()) {
            String timestamp = cursor2.getString(cursor2.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP));
            GDLog.log("66time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timestamp))));
        }
        cursor2.close();
        close();
    }

    /**
     * 一筆訂單所有欄位資訊
     * */
    private OrderCacheData getOrderData(Cursor cursor) {
        OrderCacheData orderCacheData = new OrderCacheData();
        orderCacheData.setPurchaseToken(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TOKEN)));
        orderCacheData.setGoogleOrderId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_ORDER_ID)));
        orderCacheData.setGdItemId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ITEM_ID)));
        orderCacheData.setGoogleProductId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GOOGLE_PRODUCT_ID)));
        orderCacheData.setPurchaseType(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PURCHASE_TYPE)));
        orderCacheData.setGdOrderId(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_GD_ORDER_ID)));
        orderCacheData.setPlatformCurrencyAmount(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_PLATFORM_CURRENCY_AMOUNT)));
        orderCacheData.setBuildOrderTimestamp(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_BUILD_ORDER_TIMESTAMP)));
        orderCacheData.setOriginalJson(cursor.getString(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_ORIGINAL_JSON)));

        // A flag reads true only for a stored 1; any other value reads false.
        orderCacheData.setConsumeBeforeDelivery((cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_BEFORE_DELIVERY)) == 1));
        orderCacheData.setPaySuccess((cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_PAY_SUCCESS)) == 1));
        orderCacheData.setConsumeSuccess((cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_CONSUME_SUCCESS)) == 1));
        orderCacheData.setDeliverySuccess((cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_DELIVERY_SUCCESS)) == 1));
        orderCacheData.setNeedCallback((cursor.getInt(cursor.getColumnIndex(OrderCacheDBHelper.COLUMN_NAME_IS_NEED_CALLBACK)) == 1));
        return orderCacheData;
    }

    /**
     * 資料庫裡面存的google訂單要做比對，在這邊鎖定格式
     * */
    public static String getGoogleOrderId(Purchase purchase){
        // Without a store order id, the MD5 of the purchase token is used instead, so rows for
        // such purchases can still be found by this id.
        if(TextUtils.isEmpty(purchase.getOrderId())){
            //沒有OrderId時，以purchaseToken的MD5做識別
            return MD5.getMD5(purchase.getPurchaseToken());
        }
        else{//有OrderId時，使用OrderId做識別
            return purchase.getOrderId();
        }
    }
}
