/*
 * Sends account-status and account-cancellation requests for the signed-in user. Each public
 * method reads the user from GDAppInfo and returns silently when none is stored. It then builds
 * the same base map of game code, session, token, platform, source, language, timestamp and a
 * fixed "NONE" signature, adds its own fields, and passes a GDPostBean tagged with a numeric
 * identifier to the inherited jsonRequest. jsonRequestHandle receives the responses by that
 * identifier. The SMS and email senders take the same contact fields that closeAccountByPhone and
 * closeAccountByMail later send together with the verification code.
 */
package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDAccountAction extends GDAction {
    public GDAccountAction(Context context) {
        super(context);
    }

    /**
     * 用户状态信息
     */
    public void accountStatus() {
        // With no stored user there is no session or token to send, so no request is made and
        // jsonRequestHandle is never reached for this call.
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        // The timestamp is read once per request and goes out beside the literal "NONE" signature,
        // so no value is signed on this side.
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");

        // Identifier 1304 is the only one jsonRequestHandle treats specially. Unlike every other
        // request here, this one leaves the bean's loading and error-toast flags at their
        // defaults.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_ACCOUNT_STATUS, 1304, map);
        jsonRequest(postBean);
    }

    /**
     * 账号注销信息
     */
    public void chkRefundReleaseClose() {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");

        // Identifier 1305. From here on, each request asks for a loading indicator and an error
        // toast.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_USER_CHK_REFUND_RELEASE_CLOSE, 1305, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 使用手机告知发送短信
     */
    public void closeAccountSendSms(String areacode, String mobile) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");
        // areacode and mobile are put in as given, with no check; HashMap accepts null, so null or
        // empty values reach the request unchanged.
        map.put("areacode", areacode);
        map.put("mobile", mobile);

        // Identifier 1301. The same areacode and mobile must be sent again by closeAccountByPhone,
        // together with smscode.
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_SMS, 1301, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 使用邮件发送邮件
     */
    public void closeAccountSendMail(String email) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");
        // The email is added unchecked, like the phone fields above.
        map.put("email", email);

        // Identifier 1307. closeAccountByMail sends this same email again, with mailcode added.
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_GET_VERIFICATION_CODE_EMAIL, 1307, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 使用手机注销账号
     */
    public void closeAccountByPhone(String areacode, String mobile, String smscode) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");
        map.put("areacode", areacode);
        map.put("mobile", mobile);
        // smscode travels with the areacode and mobile it was requested for; sending a different
        // number with it changes the request the server sees.
        map.put("smscode", smscode);

        // Identifier 1302. jsonRequestHandle has no case for it, so its response only sets the
        // "code" entry.
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_CHANNEL_PHONE, 1302, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 使用邮件注销账号
     */
    public void closeAccountByMail(String email, String mailcode) {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");
        map.put("email", email);
        map.put("mailcode", mailcode);

        // Identifier 1308, the mail counterpart of 1302. Its response also sets only "code".
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_CHANNEL_EMAIL, 1308, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 使用第三方注销账号
     */
    public void closeAccountBy3rd() {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        // Only the base fields are sent, so session and token are the only credentials for a
        // third-party account.
        map.put("signature", "NONE");
        // Identifier 1306, sent to a different endpoint from the phone and mail paths.
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_CHANNEL_THIRD, 1306, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }

    /**
     * 解除账号注销
     */
    public void releaseCloseAccount() {
        GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
        if (userInfo == null) {
            return;
        }
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sessionid = userInfo.getSessionid();
        String token = userInfo.getToken();
        String timestamp = GDTimeUtil.getTimestamp();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("comefrom", "android");
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("timestamp", timestamp);
        map.put("signature", "NONE");
        // Identifier 1303. The fields are the same as in closeAccountBy3rd; only the endpoint and
        // identifier differ.
        GDPostBean postBean = new GDPostBean(GDConfig.ACCOUNT_CANCELLATION_RELEASE, 1303, map);
        postBean.setShowLoading(true);
        postBean.setShowErrorToast(true);
        jsonRequest(postBean);
    }


    @Override
    public void jsonRequestHandle(JSONObject resultJson, int identifier, int code, GDPostBean t_postBean) {
        // Every response puts its code into the map returned by getMap before the switch, whatever
        // its identifier.
        Map<String, Object> map = getMap();
        map.put("code", code);
        switch (identifier) {
            case 1304:
                // close_stay is set only when code equals 1000. optInt yields 0 when isCloseStay
                // is missing or not numeric, so a real 0 cannot be told apart from an absent
                // field.
                if (code == 1000) {
                    map.put("close_stay", resultJson.optInt("isCloseStay"));
                }
                break;
        }
    }
}
