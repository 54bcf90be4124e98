package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDOrderInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.utils.ResLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The player's orders in a date range (request type 407). type "0" asks for all orders, "1" for
 * the successful and "2" for the failed ones. Observers get "code", "list" (ArrayList of
 * GDOrderInfo) on 1000 and "msg" (the server's message, or the network-failure text).
 */
public class GDOrderAction extends GDAction {

    public GDOrderAction(Context context) {
        super(context);
    }

    public void getStoreList(Activity activity, String type, String startTime, String endTime) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(activity);
        // With no logged-in user, nothing is sent.
        if (userInfo == null) {
            return;
        }
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GDAppInfo.getInstance().getGameCode(activity);
        String timestamp = GDTimeUtil.getTimestamp();
        // The type and both dates are part of the signature, so each must be sent exactly as it is
        // signed here.
        String signature = MD5.getMD5(sessionid + token + gamecode + type + startTime + endTime + timestamp + GDConfig.LOGIN_KEY);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("type", type);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("platform", GDAppInfo.getInstance().getPlatform(activity));
        map.put("language", GDAppInfo.getInstance().getLanguage(activity));
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        GDPostBean postBean = new GDPostBean(GDConfig.GET_STORES, 407, map);
        postBean.setShowLoading(false);
        // There is no retry dialog, but showErrorToast keeps its default of true, so a failure
        // still shows a toast.
        postBean.setHandlerService(false);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        // "msg" is put for every code and holds an empty string when the reply has no "message".
        map.put("msg", response.optString("message"));
        if (urlid == 407 && code == 1000) {
            List<GDOrderInfo> list = JSON.parseArray(response.optString("data"), GDOrderInfo.class);
            // A null parse result is passed on as null, not as an empty list; otherwise observers
            // get an ArrayList copy.
            map.put("list", list == null ? null : new ArrayList<GDOrderInfo>(list));
        }
    }

    @Override
    public void requestFailed(VolleyError error, int urlid, GDPostBean bean) {
        Map<String, Object> map = getMap();
        // After a transport failure, only "msg" is put; "code" and "list" are absent.
        map.put("msg", getString("gd_network_fail"));
    }

    public String getString(String name) {
        return ResLoader.getString(context, name);
    }
}
