/*
 * Signs in a member against the login endpoint and, on a success reply, stores the session on the
 * device and publishes the result through the shared result map. loginMember builds a signed form
 * with a Base64 password and an MD5 signature, then posts it under request id 103.
 * jsonRequestHandle acts only on id 103 with code 1000: it may turn on debug mode, then saves the
 * user info, the login record and the bound accounts. It finally puts a User and the svr, sts and
 * rfct values into the map.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingUserAccountInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDMemberLoginNew;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.util.GDDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GDLoginMemberAction extends GDAction {

    public GDLoginMemberAction(Context activity) {
        super(activity);
    }

    //登录核心服务器
    public void loginMember(String name, String password) {
        String machineId = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The password is Base64-encoded with NO_WRAP so the value holds no line breaks; for
        // example "abc" becomes "YWJj". The same encoded text goes into both the signature and the
        // password field.
        String encodePwd = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
        // The signature is the MD5 of name, encoded password, game code, "android", machine id,
        // timestamp and a fixed suffix, joined in exactly this order; any change to the order or a
        // part changes the digest.
        String signature = MD5.getMD5(name + encodePwd + gamecode + "android" + machineId + timestamp + "LOGIN_SIGN_KEY_PLACEHOLDER");

        GDUserSharedPreferences preferences = new GDUserSharedPreferences(context);
        // The timestamp that is signed is also stored in user preferences before the request is
        // sent.
        preferences.setTimesTamp(timestamp);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("needsEnc", "1");
        params.put("machineid", machineId);
        params.put("gamecode", gamecode);
        params.put("comefrom", "android");
        params.put("username", name);
        params.put("password", encodePwd);
        params.put("timestamp", timestamp);
        params.put("language", GDAppInfo.getInstance().getLanguage(context));
        params.put("platform", GDAppInfo.getInstance().getPlatform(context));
        params.put("version", GDAppInfo.getInstance().getVersionCode(context));
        params.put("signature", signature);
        String notifyToken = new GDFCMTokenShare(context).get();
        // When no push token is stored, the literal text "null" is sent rather than leaving the
        // field out.
        params.put("notifyToken", notifyToken == null ? "null" : notifyToken);
        params.put("channel", "android");
        params.put("mode", "new");
        // The handler uses request id 103 to recognise this reply.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_MEMBER_NEW, 103, params);
        // Registers the reply type, so jsonRequestHandle can cast bean.getObj() to
        // GDMemberLoginNew.
        postBean.setClazz(GDMemberLoginNew.class);
        jsonRequest(postBean);
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int id, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        // The result code goes into the map for every reply, so callers also see failure codes.
        map.put("code", code);
        // Only a 1000 reply to request 103 is processed; data and lg are dereferenced directly, so
        // such a reply must carry both.
        if (id == 103 && code == 1000) {
            GDMemberLoginNew gdMemberLoginNew = (GDMemberLoginNew) bean.getObj();
            GDMemberLoginNew.DataBean data = gdMemberLoginNew.data;
            GDMemberLoginNew.DataBean.LgBean lg = data.lg;
            if (lg.isAdmin != null) {
                try {
                    // The flag is Base64-decoded and only its last character is read; a decoded
                    // "x1" opens debug mode and "x0" does not. An empty result or a non-digit last
                    // character throws, and the catch only prints the trace, so login continues.
                    String isAdmin = new String(Base64.decode(lg.isAdmin.getBytes(), Base64.DEFAULT));
                    String result = isAdmin.substring(isAdmin.length() - 1);
                    if (Integer.parseInt(result) == 1) {
                        GDDebug.openDebug(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //保存用户信息到本地，临时和真实用户都保存
            GDInfoUser user = new GDInfoUser();
            user.setUserid(lg.userid);
            // The shown name is the username the request sent, read back from the bean's body map,
            // not a value from the reply.
            user.setShowname(bean.getBodyMap().get("username"));
            // currentType must be a decimal integer string; this parseInt and the later ones are
            // outside the try block.
            user.setLoginType(Integer.parseInt(lg.currentType));
            user.setSessionid(lg.sessionid);
            user.setToken(lg.token);
            GDAppInfo.getInstance().saveUserInfo(context, user);
            //保存用户登录记录信息对象到SharedPreferences
            GDUserRecordInfo userRecord = new GDUserRecordInfo();
            userRecord.setUserId(lg.userid);
            userRecord.setUserName(bean.getBodyMap().get("username"));
            userRecord.setUserLoginType(Integer.parseInt(lg.currentType));
            userRecord.setUserSessionid(lg.sessionid);
            GDAppInfo.getInstance().saveUserRecord(context, userRecord);
            //保存用户绑定信息到SharedPreferences
            List<GDBindingUserAccountInfo> userAccountList = lg.data;
            // Without a bound-account list, no binding record is saved.
            if (userAccountList != null) {
                GDBindingUserRecord bindingUserRecord = new GDBindingUserRecord();
                bindingUserRecord.setUserId(lg.userid);
                // Each account type fills its own slot; a later entry of the same type overwrites
                // an earlier one, and unlisted types are ignored.
                for (GDBindingUserAccountInfo bindingUserAccountInfo : userAccountList) {
                    int type = bindingUserAccountInfo.getType();
                    if (type == 4) {
                        bindingUserRecord.setUserTypePhone(type);
                        bindingUserRecord.setUserPhoneName(bindingUserAccountInfo.getUsername());
                    } else if (type == 3) {
                        bindingUserRecord.setUserTypeEmail(type);
                        bindingUserRecord.setUserEmailName(bindingUserAccountInfo.getUsername());
                    } else if (type == 5) {
                        bindingUserRecord.setUserTypeFacebook(type);
                        bindingUserRecord.setUserFacebookName(bindingUserAccountInfo.getUsername());
                    } else if (type == 6) {
                        bindingUserRecord.setUserTypeLine(type);
                        bindingUserRecord.setUserLineName(bindingUserAccountInfo.getUsername());
                    } else if (type == 8) {
                        // For types 8, 7, 9 and 11 only the name is recorded, not the type number.
                        bindingUserRecord.setUserGoogleName(bindingUserAccountInfo.getUsername());
                    } else if (type == 7) {
                        bindingUserRecord.setUserTwitterName(bindingUserAccountInfo.getUsername());
                    } else if (type == 9) {
                        bindingUserRecord.setUserAppleName(bindingUserAccountInfo.getUsername());
                    } else if (type == 11) {
                        bindingUserRecord.setUserWhatsAppName(bindingUserAccountInfo.getUsername());
                    }
                }
                GDAppInfo.getInstance().saveUserBindingAccount(context, Integer.parseInt(lg.currentType), bindingUserRecord);
            }
            User user2 = new User();
            user2.setUserId(lg.userid);
            user2.setSessionId(lg.sessionid);
            user2.setToken(lg.token);
            user2.setLoginType(Integer.parseInt(lg.currentType));
            user2.setSiteName("account");
            map.put("user", user2);
            // The account-login event is logged before the server fields are added to the map.
            handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_ACCOUNT_LOGIN, null);

            map.put("svr", data.svr);
            map.put("sts", data.sts);
            map.put("rfct", data.rfct);
        }
    }

    @Override
    public void requestFailed(VolleyError error, int id, GDPostBean postBean) {
    }
}
