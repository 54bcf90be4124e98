/*
 * Registers a new child account, either by email or by phone with an SMS code, and sends the SMS
 * requests that phone registration uses. Both create methods build the same signed form through
 * buildCreateNewAccountRequestParams and post it under request id 1101. Each tags the bean with
 * reg_new_account_type: 1 for email, 0 for phone. childRegSms and childRegValidSms post under 1102
 * and 1103. Every method reads the session id and token of the stored user, so stored user info
 * must exist before any call. jsonRequestHandle records the code for every reply; only for a 1000
 * reply to 1101 does it echo the sent form and the registration type.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDNewAccountAction extends GDAction {

    public GDNewAccountAction(Context activity) {
        super(activity);
    }

    public void createNewAccountWithEmail(String username, String password) {
        HashMap<String, String> params = buildCreateNewAccountRequestParams(username, password);
        // The email and phone paths share the URL and id 1101, so the handler can tell them apart
        // only by the reg_new_account_type held in the bean data.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_CHILD_REG_URL, 1101);
        postBean.setBodyMap(params);
        HashMap<String, Object> paramsBean = new HashMap<String, Object>();
        // 1 marks an email registration; the phone path uses 0.
        paramsBean.put("reg_new_account_type", 1);
        postBean.setData(paramsBean);
        jsonRequest(postBean);
    }

    public void createNewAccountWithPhone(String username, String password, String areacode, String smscode) {
        HashMap<String, String> params = buildCreateNewAccountRequestParams(username, password);
        // The area code and SMS code are added after the signature is computed, so they are sent
        // but not signed.
        params.put("areacode", areacode);
        params.put("smscode", smscode);
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_CHILD_REG_URL, 1101);
        postBean.setBodyMap(params);
        HashMap<String, Object> paramsBean = new HashMap<String, Object>();
        paramsBean.put("reg_new_account_type", 0);
        postBean.setData(paramsBean);
        jsonRequest(postBean);
    }

    private HashMap<String, String> buildCreateNewAccountRequestParams(String username, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        GDAppInfo appInfo = GDAppInfo.getInstance();
        // This holds the NO_WRAP Base64 encoding of the password; both the form and the signature
        // use this encoded text.
        String passdecode = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        String gameCode = appInfo.getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // Session id and token come from the stored user info; getUserInfo must return a user
        // here.
        String sessionId = appInfo.getUserInfo(context).getSessionid();
        String tokenId = appInfo.getUserInfo(context).getToken();
        String machineID = appInfo.getMachineID(context);
        String language = appInfo.getLanguage(context);
        // MD5 over session id, token, username, encoded password, machine id, game code, timestamp
        // and a fixed suffix, in that order; any reordering changes the digest.
        String signature = MD5.getMD5(sessionId + tokenId + username + passdecode + machineID + gameCode + timestamp + "LOGIN_SIGN_KEY_PLACEHOLDER");
        params.put("sessionid", sessionId);
        params.put("token", tokenId);
        params.put("username", username);
        params.put("password", passdecode);
        params.put("gamecode", gameCode);
        params.put("timestamp", timestamp);
        params.put("machineid", machineID);
        params.put("language", language);
        params.put("signature", signature);
        params.put("version", GDAppInfo.getInstance().getVersionCode(context));
        params.put("needsEnc", "1");
        return params;
    }

    public void childRegSms(String mobile, String areacode) {
        GDAppInfo appInfo = GDAppInfo.getInstance();
        String gameCode = appInfo.getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String sessionId = appInfo.getUserInfo(context).getSessionid();
        String token = appInfo.getUserInfo(context).getToken();
        String machineID = appInfo.getMachineID(context);
        String language = appInfo.getLanguage(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("mobile", mobile);
        params.put("areacode", areacode);
        params.put("gamecode", gameCode);
        params.put("timestamp", timestamp);
        params.put("machineid", machineID);
        params.put("signature", timestamp);
        params.put("language", language);

        // Replies to id 1102 get no handling beyond the result code.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_CHILD_REG_SMS_URL, 1102);
        postBean.setBodyMap(params);
        jsonRequest(postBean);
    }

    public void childRegValidSms(String mobile, String areacode, String smscode) {
        GDAppInfo appInfo = GDAppInfo.getInstance();
        String gameCode = appInfo.getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String sessionId = appInfo.getUserInfo(context).getSessionid();
        String token = appInfo.getUserInfo(context).getToken();
        String machineID = appInfo.getMachineID(context);
        String language = appInfo.getLanguage(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", sessionId);
        params.put("token", token);
        params.put("mobile", mobile);
        params.put("areacode", areacode);
        params.put("gamecode", gameCode);
        params.put("smscode", smscode);
        params.put("timestamp", timestamp);
        params.put("machineid", machineID);
        params.put("signature", timestamp);
        params.put("language", language);

        // Like 1102, id 1103 only leaves a code in the map.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_CHILD_REG_VALID_SMS_URL, 1103);
        postBean.setBodyMap(params);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int id, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        if (id == 1101 && code == 1000) {
            // The map receives the body that was sent, including the username and the encoded
            // password, so the caller can use them after registering.
            map.put("data", bean.getBodyMap());
            map.put("reg_new_account_type", bean.getData().get("reg_new_account_type"));
        }
    }

    @Override
    public void requestFailed(VolleyError error, int id, GDPostBean bean) {
    }
}
