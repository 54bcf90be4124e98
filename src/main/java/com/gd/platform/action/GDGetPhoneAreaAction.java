package com.gd.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Phone area codes (request type 409). The codes are kept in GDAppInfo's phone-area cache: when it
 * holds entries they are handed to the observers at once, otherwise they are fetched from the
 * server and stored there. Observers get "code" and "data" (List of GDPhoneAreaCodeInfo).
 * <p>
 * Callers run getPhoneArea off the main thread, so the cache is read there and no loading dialog
 * is shown; the result reaches the observers on the main thread.
 */
public class GDGetPhoneAreaAction extends GDAction {

    public GDGetPhoneAreaAction(Context context) {
        super(context);
    }

    public void getPhoneArea() {
        List<GDPhoneAreaCodeInfo> cache = GDAppInfo.getInstance().getPhoneAreaCode(context);
        // A non-empty cache skips the request entirely. This relies on getPhoneAreaCode returning
        // a list, never null.
        if (cache.size() > 0) {
            Map<String, Object> map = getMap();
            // A cache hit has no server reply, so it reports default_code instead.
            map.put("code", default_code);
            map.put("data", cache);
            // Observers are notified here for 409 with success true, with no network round trip.
            changedNativeData(409, true);
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        // This signature covers only gamecode and timestamp before the key; platform and language
        // are sent but not signed.
        map.put("signature", MD5.getMD5(gamecode + timestamp + GDConfig.LOGIN_KEY));
        GDPostBean postBean = new GDPostBean(GDConfig.GD_GET_PHONE_AREA, 409, map);
        postBean.setShowLoading(false);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        if (urlid == 409 && code == 1000) {
            List<GDPhoneAreaCodeInfo> list = JSON.parseArray(response.optString("data"), GDPhoneAreaCodeInfo.class);
            // Codes are stored only on a 1000 reply. After a failure the cache stays empty, so the
            // next call fetches again.
            GDAppInfo.getInstance().savePhoneAreaCode(context, list);
            map.put("data", list);
        }
    }
}
