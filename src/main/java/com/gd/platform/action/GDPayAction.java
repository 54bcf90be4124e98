package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPayItem;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pay channels offered to the player on a server at a role level (request type 401). The
 * reply's "data" is an array of levels, each an array of GDPayItem; an item of type 2 opens the
 * next level. Observers get "code", "items" (one List of GDPayItem per level, empty unless the
 * code is 1000) and "bean" (the request, whose body the web-pay link carries on).
 */
public class GDPayAction extends GDAction {

    public GDPayAction(Context context) {
        super(context);
    }

    public void getPayList(String servercode, String level) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // servercode and level are signed between gamecode and timestamp; version, platform and
        // language are sent but not signed.
        String signature = MD5.getMD5(sessionid + token + gamecode + servercode + level + timestamp + GDConfig.LOGIN_KEY);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("servercode", servercode);
        map.put("level", level);
        map.put("version", GDAppInfo.getInstance().getVersionCode(context));
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        jsonRequest(new GDPostBean(GDConfig.GD_GET_PAY_LIST, 401, map));
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        // "items" is put on every reply, as an empty list unless the code is 1000, so observers
        // never get null for it.
        List<List<GDPayItem>> items = new ArrayList<List<GDPayItem>>();
        if (urlid == 401 && code == 1000) {
            JSONArray levels = response.optJSONArray("data");
            if (levels != null) {
                for (int i = 0; i < levels.length(); i++) {
                    // There is one list per level, in the reply's order, so index i of items
                    // matches level i of "data".
                    items.add(JSON.parseArray(levels.optString(i), GDPayItem.class));
                }
            }
        }
        map.put("items", items);
        // The request travels back with the result, so the web-pay link can reuse its body.
        map.put("bean", bean);
    }
}
