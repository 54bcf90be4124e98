/*
 * Logs in again without credentials by reusing a saved session, then stores the outcome. freeLogin
 * sends a signed request with code 104 and keeps userId, username and sitecode in the bean's data
 * map, so jsonRequestHandle can read them back when the response arrives. On error 1000 the
 * handler saves a GDInfoUser and a login record and puts a User and the svr, sts and rfct values
 * into the shared result map. If the token is reported invalid for code 104, the listener set
 * through setOnLoginFreeTokenInvalidListener receives the request parameters.
 */
package com.gd.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDFreeLoginNew;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.listener.GDLoginFreeTokenInvalidListener;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 免费登录
 */
public class GDLoginFreeAction extends GDAction {
    /**
     * 登录token失效监听
     */
    private GDLoginFreeTokenInvalidListener freeTokenInvalidListener;

    public GDLoginFreeAction(Context context) {
        super(context);
    }

    /**
     * 检测是否开启了免费登录
     */
    public boolean isFreeLogin() {
        // Reads the flag from the config preferences held by GDLib; no request is made.
        return GDLib.getInstance().getConfigSP(context).isLoginFree();
    }

    /**
     * 获取上次登录的名称
     */
    public String getLoginName() {
        GDInfoUser infoUser = GDLib.getInstance().getUserInfo(context);
        if (infoUser != null) {
            String sessionId = infoUser.getSessionid();
            String showName = infoUser.getShowname();
            // Returns the show name only when a session id and a show name are both stored;
            // otherwise it returns null, including when there is no stored user.
            if (sessionId != null && showName != null) {
                return showName;
            }
        }
        return null;
    }

    /**
     * 免费登录 需要获取userId(即uid),username(即游戏展示名称),sitecode(即站点)
     */
    public void freeLogin(String sessionId, String type, String showName, String userId, String sitecode, boolean isShowLoading) {
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timeStamp = GDTimeUtil.getTimestamp();
        // Signed fields in order are sessionId, gamecode, machineid, type and timestamp, then the
        // salt; the remaining parameters are not signed.
        String signature = MD5.getMD5(sessionId + gamecode + machineid + type + timeStamp + "YOUR_SIGNATURE_SALT");
        GDUserSharedPreferences userSharedPreferences = new GDUserSharedPreferences(context);
        // Stores the same timestamp that is signed and sent in this request.
        userSharedPreferences.setTimesTamp(timeStamp);

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("sessionid", sessionId);
        mapParams.put("gamecode", gamecode);
        mapParams.put("comefrom", "android");
        mapParams.put("type", type);
        mapParams.put("platform", GDAppInfo.getInstance().getPlatform(context));
        mapParams.put("timestamp", timeStamp);
        mapParams.put("machineid", machineid);
        mapParams.put("version", GDAppInfo.getInstance().getVersionCode(context));
        mapParams.put("signature", signature);
        mapParams.put("language", GDAppInfo.getInstance().getLanguage(context));
        GDFCMTokenShare gCMSharedPreferences = new GDFCMTokenShare(context);
        String tokenId = gCMSharedPreferences.get();
        // A missing push token is sent as the literal text "null", so the notifyToken key is
        // always present.
        if (tokenId == null) {
            tokenId = "null";
        }
        mapParams.put("notifyToken", tokenId);
        mapParams.put("channel", "android");
        mapParams.put("mode", "new");

        // These values are kept on the bean so jsonRequestHandle can read username and sitecode
        // when the response comes back.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("username", showName);
        params.put("sitecode", sitecode);

        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_FREE_NEW, 104);
        postBean.setBodyMap(mapParams);
        postBean.setData(params);
        // The response is parsed into GDFreeLoginNew and read back through bean.getObj() in the
        // handler.
        postBean.setClazz(GDFreeLoginNew.class);
        // One flag drives both the handler-service setting and the loading display.
        postBean.setHandlerService(isShowLoading);
        postBean.setShowLoading(isShowLoading);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int code, int error, GDPostBean bean) {
        //集合参数
        Map<String, Object> map = this.getMap();
        map.put("code", error);
        //根据code分发结果
        if (code == 104) {
            if (error == 1000) {
                // currentType arrives as a string and is parsed three times below; a non-numeric
                // value throws NumberFormatException.
                GDFreeLoginNew freeLogin = ((GDFreeLoginNew) bean.getObj());
                GDFreeLoginNew.DataBean dataBean = freeLogin.data;
                GDFreeLoginNew.DataBean.LgBean lgBean = dataBean.lg;
                String sitecode = (String) bean.getData().get("sitecode");
                //保存本地登录状态
                GDInfoUser infoUser = new GDInfoUser();
                infoUser.setUserid(lgBean.userid);
                infoUser.setShowname((String) bean.getData().get("username"));
                infoUser.setLoginType(Integer.parseInt(lgBean.currentType));
                infoUser.setSessionid(lgBean.sessionid);
                infoUser.setToken(lgBean.token);
                // The third-party type and the site name come from the sitecode given to
                // freeLogin, not from the response.
                infoUser.setThirdType(GDUtil.getThirdType(sitecode));
                GDAppInfo.getInstance().saveUserInfo(context, infoUser);

                //保存本地记录
                GDUserRecordInfo userRecordInfo = new GDUserRecordInfo();
                userRecordInfo.setUserId(lgBean.userid);
                userRecordInfo.setUserName((String) bean.getData().get("username"));
                userRecordInfo.setUserLoginType(Integer.parseInt(lgBean.currentType));
                userRecordInfo.setUserSessionid(lgBean.sessionid);
                userRecordInfo.setThirdType(GDUtil.getThirdType(sitecode));

                GDAppInfo.getInstance().saveUserRecord(context, userRecordInfo);

                User user = new User();
                user.setUserId(lgBean.userid);
                user.setSessionId(lgBean.sessionid);
                user.setToken(lgBean.token);
                user.setLoginType(Integer.parseInt(lgBean.currentType));
                user.setSiteName(GDUtil.getSiteName(sitecode));
                map.put("user", user);
                //埋点登录成功
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_FREE_LOGIN, null);
                //SVR
                map.put("svr", dataBean.svr);
                //STS
                map.put("sts", dataBean.sts);
                //RFCT
                map.put("rfct", dataBean.rfct);
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int requestCode, GDPostBean postBean) {

    }

    /**
     * 删除本地登录成功纪录
     */
    public void deleteUserRecord(HashMap<String, Object> params) {
        // Uses the same userId and username keys that freeLogin puts in the bean's data map.
        GDAppInfo.getInstance().deleteUserRecord(context, (String) params.get("userId"), (String) params.get("username"));
    }

    /**
     * 免登录token失效监听
     */
    public void setOnLoginFreeTokenInvalidListener(GDLoginFreeTokenInvalidListener freeTokenInvalidListener) {
        this.freeTokenInvalidListener = freeTokenInvalidListener;
    }

    @Override
    public void handlerFreeLoginTokenInvaild(int code, HashMap<String, Object> params) {
        // The parent handling runs first; the listener is called only for request code 104 and
        // only if one was set.
        super.handlerFreeLoginTokenInvaild(code, params);
        if (code == 104) {
            if (freeTokenInvalidListener != null) {
                freeTokenInvalidListener.onLoginFreeTokenInvalidListener(params);
            }
        }
    }
}
