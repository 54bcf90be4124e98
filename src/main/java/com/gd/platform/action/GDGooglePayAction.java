/*
 * Fetches the Google Play item list for a role from the server with an MD5-signed request (code
 * 405) and stores the parsed items and the response code in the shared result map. When a native
 * order response (code 703) succeeds, it saves the returned order id together with the server code
 * as a JSON string in shared preferences and logs an order-success event. The server code is
 * shared state set by the item request and read by the 703 handler, so an item request must run
 * first for "sv" to hold a value. It also reports whether Google Play services are usable on the
 * device.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.sp.GDDataSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDGpPayItem;
import com.gd.sdk.dto.GDInfoUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * google pay
 *
 */

public class GDGooglePayAction extends GDAction {

    /**
     * Preferences store for the latest order record; it is created in init, so init must run
     * before a 703 response reaches saveDataMap.
     */
    private GDDataSharedPreferences velritoDataSharedPreferences;
    /**
     * pay items
     **/
    private List<GDGpPayItem> gpitems;

    /**
     * product item id
     **/
    private String proItemid;

    /**
     * index
     **/
    private int index = 0;

    /**
     * orderId
     **/
    private String odrerId = "";

    /**
     * serverCode
     **/
    private String serverCode;

    private Activity activity;

    /**
     * success or failed flag
     */
    private boolean isPayNormal = true;

    public GDGooglePayAction(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        velritoDataSharedPreferences = new GDDataSharedPreferences(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject obj, int requestCode, int code, GDPostBean postBean) {
        // The code is stored for every response, whatever the request code, so callers can read
        // "code" even when no items were parsed.
        map.put("code", code);
        if (requestCode == 405) {
            if (code == default_code) {
                // The "data" field is parsed by fastjson as an array of GDGpPayItem, and this
                // happens only when the server returned default_code.
                List<GDGpPayItem> items = JSON.parseArray(obj.optString("data"), GDGpPayItem.class);
                map.put("items", items);
            }
        }
    }

    @Override
    public void nativeJsonRequestHandler(JSONObject obj, int requestCode, int code, GDPostBean postBean) {
        if (code == default_code) {
            if (requestCode == 703) {
                // The cast assumes whoever built the 703 request bean put a GDGpPayItem under the
                // key "item".
                GDGpPayItem item = (GDGpPayItem) postBean.getData().get("item");
                odrerId = obj.optString("gdOrderid");
                Map<String, String> cpInfoMap = new HashMap<String, String>();
                cpInfoMap.put("gdOrderId", odrerId);
                // This is the server code saved by the last getGDItemListBodyMap call on this
                // instance.
                cpInfoMap.put("sv", serverCode);
                JSONObject json = new JSONObject(cpInfoMap);
                // With order "A1" and server "S2" the saved text holds both keys, e.g.
                // {"gdOrderId":"A1","sv":"S2"}; key order follows the HashMap and is not fixed.
                saveDataMap(json.toString());

                HashMap<String, Object> eventMap = new HashMap<String, Object>();
                eventMap.put("gdOrderId", odrerId);
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GET_GD_ORDER_SUCCESS, eventMap);
            }
        } else {
            // Any non-default code reaches this branch whatever the request code, and it is
            // reported as a failed 703.
            changedNativeData(703, false);
        }
    }

    @Override
    public void requestFailed(VolleyError error, int requestCode, GDPostBean postBean) {
    }

    public void getSingleGDItem(String serverCode, String roleid, String proItemid) {
        getGDItemListBodyMap(serverCode, roleid, proItemid);
    }

    public void getGDItemList(String serverCode, String roleid) {
        // Passing a null proItemid leaves that parameter out of the request.
        getGDItemListBodyMap(serverCode, roleid, null);
    }

    public void getGDItemListBodyMap(String serverCode, String roleid, String proItemid) {
        // The server code is stored before the user check, so it changes even when no request is
        // sent.
        this.serverCode = serverCode;
        HashMap<String, String> paramMap = getGDItemBodyMap(serverCode, roleid, proItemid);
        // Without a logged-in user nothing is sent and no handler is called.
        if (paramMap == null) {
            return;
        }

        jsonRequest(new GDPostBean(GDConfig.GD_GET_ITEM_LIST, 405, paramMap));
    }

    private HashMap<String, String> getGDItemBodyMap(String serverCode, String roleid, String proItemid) {
        GDInfoUser info = GDAppInfo.getInstance().getUserInfo(context);
        if (info == null) {
            return null;
        }
        String sessionid = info.getSessionid();
        String token = info.getToken();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String language = GDAppInfo.getInstance().getLanguage(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String version = GDAppInfo.getInstance().getVersionCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);
        // The MD5 covers these values in this exact order plus the two "android" values sent as
        // comefrom and channel; roleid and proItemid are sent but not signed, and any change to
        // the order changes the signature.
        String signatureStr = sessionid + token + gamecode + serverCode
                + version + language + platform + "androidandroid"
                + timestamp + GDConfig.LOGIN_KEY;
        String signature = MD5.getMD5(signatureStr);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("gamecode", gamecode);
        paramMap.put("sessionid", sessionid);
        paramMap.put("token", token);
        paramMap.put("language", language);
        paramMap.put("version", version);
        paramMap.put("servercode", serverCode);
        paramMap.put("roleid", roleid);
        paramMap.put("platform", platform);
        paramMap.put("comefrom", "android");
        paramMap.put("channel", "android");
        paramMap.put("timestamp", timestamp);
        paramMap.put("signature", signature);
        if (proItemid != null) {
            paramMap.put("proItemid", proItemid);
        }
        return paramMap;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void saveDataMap(String data) {
        velritoDataSharedPreferences.save(data);
    }

    public interface GetGpItemListener {
        void onGetItem();
    }

    public void handlerReSendCoin() {
    }

    @Override
    public void nativeHandle(HashMap<String, Object> nativeMap) {

    }

    private boolean isShowToast;

    private GetGpItemListener getGpItemListener;

    private boolean isStartConsume;

    public boolean isGooglePlayServiceAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Only SUCCESS counts; every other Play services status, such as missing or needing an
        // update, gives false.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        return false;
    }
}
