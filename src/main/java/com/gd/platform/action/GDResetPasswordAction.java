/*
 * Changes the signed-in user's password. resetPassword returns without sending anything when no
 * user is stored. Otherwise it Base64-encodes the old and new passwords and signs them together
 * with the session, token, game code and timestamp plus a fixed suffix. It then posts under id
 * 208. jsonRequestHandle only records the result code, whatever the id.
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
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;

import org.json.JSONObject;

public class GDResetPasswordAction extends GDAction {

    public GDResetPasswordAction(Context activity) {
        super(activity);
    }

    public void resetPassword(String oldPwd, String newpwd) {
        GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            return;
        }
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // Both passwords use NO_WRAP Base64, so no line breaks enter the form or the signed
        // string.
        String encodeOldPwd = Base64.encodeToString(oldPwd.getBytes(), Base64.NO_WRAP);
        String encodeNewPwd = Base64.encodeToString(newpwd.getBytes(), Base64.NO_WRAP);
        // The signed parts run session id, token, game code, old, new, timestamp, suffix; swapping
        // old and new gives a different digest.
        String signature = MD5.getMD5(sessionid + token + gameCode + encodeOldPwd
                + encodeNewPwd + timestamp + "LOGIN_SIGN_KEY_PLACEHOLDER");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", sessionid);
        params.put("token", token);
        params.put("oldPwd", encodeOldPwd);
        params.put("newPwd", encodeNewPwd);
        params.put("gamecode", gameCode);
        params.put("timestamp", timestamp);
        params.put("language", GDAppInfo.getInstance().getLanguage(context));
        params.put("comefrom", "android");
        params.put("platform", GDAppInfo.getInstance().getPlatform(context));
        params.put("signature", signature);
        params.put("needsEnc", "1");
        GDPostBean postBean = new GDPostBean(GDConfig.GD_RESET_PASSWORD, 208, params);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int id, int code, GDPostBean bean) {
        getMap().put("code", code);
    }

    @Override
    public void requestFailed(VolleyError error, int id, GDPostBean bean) {
    }
}
