package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks a guest UID with its recovery code before the guest account is recovered (request type
 * 209). Observers get "code"; on 2009 (the guest account is already bound) also "username", the
 * list of accounts it is bound to, read from the reply's "data" array of {username, type}.
 */
public class GDFindUidAction extends GDAction {

    public GDFindUidAction(Context context) {
        super(context);
    }

    public void checkUid(String uid, String randPwd) {
        String machineID = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The parts are joined in this exact order with no separators, and the "gd" here is the
        // same value sent as sitecode. Reordering the parts or changing any of the sent values
        // gives a different signature.
        String sign = MD5.getMD5(uid + machineID + gamecode + "gd" + randPwd + timestamp + "YOUR_FIND_ACC_KEY");

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("showid", uid);
        postData.put("randPwd", randPwd);
        postData.put("machineid", machineID);
        postData.put("gamecode", gamecode);
        postData.put("sitecode", "gd");
        postData.put("timestamp", timestamp);
        postData.put("language", GDAppInfo.getInstance().getLanguage(context));
        postData.put("comefrom", "android");
        postData.put("platform", GDAppInfo.getInstance().getPlatform(context));
        postData.put("signature", sign);
        jsonRequest(new GDPostBean(GDConfig.GD_CHECK_UID, 209, postData));
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        // Only a 2009 reply carries the bound-account list; for every other code, observers get
        // "code" alone.
        if (urlid == 209 && code == 2009) {
            List<String> accounts = new ArrayList<String>();
            // A missing or non-array "data" leaves the list empty, but "username" is still put.
            JSONArray data = response.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    // Usernames keep the order of the reply; the "type" of each entry is not read.
                    accounts.add(data.optJSONObject(i).optString("username"));
                }
            }
            map.put("username", accounts);
        }
    }
}
