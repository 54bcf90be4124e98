/*
 * Sends two signed invite requests and logs how they turn out. activeInviteCallBack and
 * activeInviteReward each serialize their bean to JSON with fastjson, Base64-encode it and sign it
 * with an MD5 over the payload, a timestamp and a fixed key. Each then posts it through the
 * inherited jsonRequest, with request type 2 for the callback and 3 for the reward. The activity
 * fields each method stores on the post bean with setData come back in jsonRequestHandle. It
 * copies activity_id into the shared result map on code 1000 and logs the code otherwise.
 */
package com.gd.sdk.action;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gd.core.GDPostBean;
import com.gd.platform.action.GDAction;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.appsflyer.dto.ActiveInviteCallbackBean;
import com.gd.sdk.appsflyer.dto.ActiveInviteRewardBean;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDAppsFlyerAction extends GDAction {
    private static final String TAG = "IXBEVEL_AppsFlyerAction";

    public GDAppsFlyerAction(Context context) {
        super(context);
        this.setContext(context);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int requestType, int code, GDPostBean gdPostBean) {
        Map<String, Object> resMap = getMap();
        resMap.put("code", code);
        if (requestType == 2) {
            if (code == 1000) {
                GDDebug.debug(this.context,
                        "activity_id={" + (String) gdPostBean.getData().get("activity_id")+
                                "}, activity_type={" + (String) gdPostBean.getData().get("activity_type") + "}");
                resMap.put("activity_id", (String) gdPostBean.getData().get("activity_id"));
            } else {
                Log.e(TAG, "AppsFlyer invite callback fail,Code={"+code+"}");
            }
        } else if (requestType == 3) {
            if (code == 1000) {
                resMap.put("activity_id", (String) gdPostBean.getData().get("activity_id"));
            } else {
                Log.e(TAG, "AppsFlyer invite reward fail, Code={"+code+"}");
            }
        }
    }

    /**
     * Unlike the reward request, this one sends no session id or token, so the signature covers
     * only data, timestamp and key.
     */
    public void activeInviteCallBack(ActiveInviteCallbackBean activeInviteCallback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String jsonString = JSON.toJSONString(activeInviteCallback);
        GDDebug.debug(context, "請求activeInviteCallBack,jsonString={"+jsonString+"}");
        String data = GDAppsFlyer.base64Encode(jsonString).trim();
        String timestamp = GDTimeUtil.getTimestamp();
        // The hash covers data, then timestamp, then key, concatenated in that order; reordering
        // changes every signature.
        String signature = MD5.getMD5(data + timestamp + "YOUR_INVITE_SIGN_KEY");
        paramsMap.put("data", data);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("signature", signature);

        //*遊戲邀請功能，遊戲Invite Callback
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_INVITE_ACTIVE_CALLBACK, 2, paramsMap);
        // Stored apart from paramsMap so jsonRequestHandle can read activity_id and activity_type
        // back when the response arrives.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("activity_id", activeInviteCallback.activityid);
        hashMap.put("activity_type", activeInviteCallback.activity_type);
        gdPostBean.setData(hashMap);
        jsonRequest(gdPostBean);
    }

    public void activeInviteReward(ActiveInviteRewardBean activeInviteReward) {
        HashMap<String, String> paramsMap = new HashMap<>();
        String jsonString = JSON.toJSONString(activeInviteReward);
        GDDebug.debug(context, "activeInviteReward,jsonString={"+jsonString+"}");
        String data = GDAppsFlyer.base64Encode(jsonString).trim();
        String timestamp = GDTimeUtil.getTimestamp();
        // Session id and token come from the current user info held by the GDLib singleton; both
        // are sent as parameters and also included in the signature.
        String sessionid = GDLib.getInstance().getUserInfo(context).getSessionid();
        String token = GDLib.getInstance().getUserInfo(context).getToken();
        // Signed string is session id + token + data + timestamp + key, in that order.
        String signature = MD5.getMD5(sessionid + token + data + timestamp + "YOUR_INVITE_SIGN_KEY");
        paramsMap.put("data", data);
        paramsMap.put("sessionid", sessionid);
        paramsMap.put("token", token);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("signature", signature);

        //*遊戲邀請功能，遊戲Invite Reward
        GDPostBean gdPostBean = new GDPostBean(GDConfig.GD_INVITE_ACTIVE_REWARD, 3, paramsMap);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("activity_id", activeInviteReward.activityid);
        gdPostBean.setData(hashMap);
        jsonRequest(gdPostBean);
    }
}
