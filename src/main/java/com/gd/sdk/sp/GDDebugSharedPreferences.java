package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Private "gd_debug_sp" preferences behind the SDK debug screen: the SDK debug switch, and per SDK
 * interface (the GD_* names, each with a GD_*_EXPLAIN text) a record of its latest calls.
 * <p>
 * The records are one JSON object keyed by interface name. Each entry has the fields of
 * {@code GDDebugParent}: {@code method}, {@code instructions}, {@code require} and
 * {@code debugChildren}, the latter a JSON array text of {@code GDDebugChild} items
 * ({@code params}, {@code time} in milliseconds as text), newest first.
 */
public class GDDebugSharedPreferences {
    public static final String GD_USER = "user";
    public static final String GD_USER_EXPLAIN = "登入成功的用戶信息";
    public static final String GD_INIT = "gamedreamerStart";
    public static final String GD_INIT_EXPLAIN = "SDK初始化";
    public static final String GD_LOGIN = "gamedreamerLogin";
    public static final String GD_LOGIN_EXPLAIN = "登入";
    public static final String GD_CHECK_SERVER = "gamedreamerCheckServer";
    public static final String GD_CHECK_SERVER_EXPLAIN = "選擇伺服器";
    public static final String GD_NEW_ROLE = "gamedreamerNewRoleName";
    public static final String GD_NEW_ROLE_EXPLAIN = "創建角色";
    public static final String GD_SELECT_ROLE = "gamedreamerSaveRoleName";
    public static final String GD_SELECT_ROLE_EXPLAIN = "選擇角色";
    public static final String GD_SINGLE_PAY = "gamedreamerSinglePay";
    public static final String GD_SINGLE_PAY_EXPLAIN = "谷歌儲值";
    public static final String GD_AF_INIT = "AppsFlyer init";
    public static final String GD_AF_INIT_EXPLAIN = "AppsFlyer初始化";
    public static final String GD_AF_LOGIN = "AppsFlyer login";
    public static final String GD_AF_LOGIN_EXPLAIN = "AppsFlyer登入事件";
    public static final String GD_AF_PURASE = "AppsFlyer purchase";
    public static final String GD_AF_PURASE_EXPLAIN = "AppsFlyer儲值事件";
    public static final String GD_EVENT_START_GAME = "gamedreamerStartGameForEventRecorded";
    public static final String GD_EVENT_START_GAME_EXPLAIN = "進入遊戲事件";
    public static final String GD_NOTIFICATION_PERMISSION = "gamedreamerNotificationPermissionRequest";
    public static final String GD_NOTIFICATION_PERMISSION_EXPLAIN = "通知權限請求";
    public static final String GD_APPSFLYER = "gamedreamerEvent";
    public static final String GD_APPSFLYER_EXPLAIN = "自定義事件";
    public static final String GD_PAY_LOCAL = "gamedreamerLocalInfo";
    public static final String GD_PAY_LOCAL_EXPLAIN = "品項本地價格";

    private static final String FILE_NAME = "gd_debug_sp";
    private static final String SDK_DEBUG = "sdkDebug";
    private static final String DEBUG_LIST = "debugList";
    /**
     * Calls kept per interface; the debug screen shows nine.
     */
    private static final int MAX_CALLS = 9;

    private final SharedPreferences mSharedPreferences;

    public GDDebugSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Records a call of an interface the game must integrate.
     *
     * @param method  interface name (a GD_* constant)
     * @param explain its explanation (the matching GD_*_EXPLAIN)
     * @param params  call details, or null when there are none
     */
    public void addRequiredMethod(String method, String explain, String params) {
        addMethod(method, explain, params, true);
    }

    /**
     * Records a call of an optional interface, see {@link #addRequiredMethod}.
     */
    public void addSelectedMethod(String method, String explain, String params) {
        addMethod(method, explain, params, false);
    }

    /**
     * Rebuilds the whole record list and writes it back as one string. The class lock, shared by
     * all instances of this file, keeps two threads from both reading the old list and one losing
     * the other's call.
     */
    private void addMethod(String method, String explain, String params, boolean require) {
        synchronized (GDDebugSharedPreferences.class) {
            JSONObject debugList = readDebugList();
            // Null when this interface has no entry yet, which starts a fresh call list.
            JSONObject entry = debugList.getJSONObject(method);
            JSONArray children = null;
            if (entry != null && entry.getString("debugChildren") != null) {
                // debugChildren is stored as JSON text inside the entry, not as a nested array, so
                // it must be parsed on its own.
                children = JSON.parseArray(entry.getString("debugChildren"));
            }
            if (children == null) {
                children = new JSONArray();
            }
            JSONObject child = new JSONObject();
            child.put("params", params);
            child.put("time", String.valueOf(System.currentTimeMillis()));
            // The newest call goes to index 0, so trimming from the end drops the oldest. For
            // example, nine stored calls plus this one make ten, and the oldest is removed.
            children.add(0, child);
            while (children.size() > MAX_CALLS) {
                children.remove(children.size() - 1);
            }

            // The entry is replaced whole, so instructions and require always follow the latest
            // call, even if an earlier call of the same method passed other values.
            entry = new JSONObject();
            entry.put("method", method);
            entry.put("instructions", explain);
            entry.put("require", require);
            entry.put("debugChildren", children.toJSONString());
            debugList.put(method, entry);
            // apply() updates the in-memory values at once, so the next read under the lock
            // already sees this list.
            mSharedPreferences.edit().putString(DEBUG_LIST, debugList.toJSONString()).apply();
        }
    }

    /**
     * The records keyed by interface name; each value is a fastjson {@link JSONObject}. Empty when
     * nothing was recorded.
     */
    public Map<String, Object> getDebugList() {
        return readDebugList();
    }

    /**
     * Each read parses a new object, so changes made to what getDebugList returns are never
     * stored.
     */
    private JSONObject readDebugList() {
        String json = mSharedPreferences.getString(DEBUG_LIST, null);
        if (json == null) {
            return new JSONObject();
        }
        return JSON.parseObject(json);
    }

    /**
     * Whether SDK debug mode is on (it shows the debug screen in the member center). Off until
     * {@link #setSDKDebug(boolean)} switched it on.
     */
    public boolean isSDKDebug() {
        return mSharedPreferences.getBoolean(SDK_DEBUG, false);
    }

    /**
     * Switches SDK debug mode on or off; used by {@code GDDebug.openDebug} / {@code closeDebug}.
     */
    public void setSDKDebug(boolean sdkDebug) {
        mSharedPreferences.edit().putBoolean(SDK_DEBUG, sdkDebug).apply();
    }
}
