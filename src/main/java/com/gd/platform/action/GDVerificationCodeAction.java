package com.gd.platform.action;

import android.content.Context;

import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends and checks verification codes: SMS for a forgotten password (202) or for binding a phone
 * (210), the SMS check (211), the forgotten-password mail (212) and the mail-code check (213). The
 * player need not be logged in, so no session is sent. Observers get "code"; the server's text is
 * in GData.getMessage().
 */
public class GDVerificationCodeAction extends GDAction {

    public GDVerificationCodeAction(Context context) {
        super(context);
    }

    /**
     * 忘记密码 发送短信验证码
     */
    public void sendForgetSms(String phone, String areacode) {
        // Both SMS sends share the same body and signature; only the url and the request type
        // differ.
        sendSms(GDConfig.GD_FORGET_SMS, 202, phone, areacode);
    }

    /**
     * 绑定手机 发送短信验证码
     */
    public void sendBindSms(String phone, String areacode) {
        sendSms(GDConfig.GD_BIND_SMS, 210, phone, areacode);
    }

    /**
     * 校验短信验证码
     */
    public void validSms(String phone, String areacode, String smscode) {
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The signature covers phone, area code and SMS code, then gamecode and timestamp. The
        // machineid, platform and language from getCommonParams are sent but not signed.
        String signature = MD5.getMD5(phone + areacode + smscode + gamecode + timestamp + "YOUR_SIGN_KEY");
        HashMap<String, String> map = getCommonParams(gamecode, timestamp, signature);
        map.put("mobile", phone);
        map.put("areacode", areacode);
        map.put("smscode", smscode);
        jsonRequest(new GDPostBean(GDConfig.GD_BIND_VALID_SMS, 211, map));
    }

    /**
     * 忘记密码 发送邮件验证码
     */
    public void sendEmail(String email) {
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // Only the email, gamecode and timestamp are signed here.
        String signature = MD5.getMD5(email + gamecode + timestamp + "YOUR_SIGN_KEY");
        HashMap<String, String> map = getCommonParams(gamecode, timestamp, signature);
        map.put("email", email);
        jsonRequest(new GDPostBean(GDConfig.GD_FORGET_SEND_EMAIL, 212, map));
    }

    /**
     * 校验邮件验证码
     */
    public void validEmail(String email, String validCode) {
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // The email comes before the code in the signature, the reverse of the SMS check, where
        // the phone precedes the code.
        String signature = MD5.getMD5(email + validCode + gamecode + timestamp + "YOUR_SIGN_KEY");
        HashMap<String, String> map = getCommonParams(gamecode, timestamp, signature);
        map.put("email", email);
        map.put("validCode", validCode);
        jsonRequest(new GDPostBean(GDConfig.GD_VALID_EMAIL, 213, map));
    }

    private void sendSms(String url, int urlid, String phone, String areacode) {
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String signature = MD5.getMD5(phone + areacode + gamecode + timestamp + "YOUR_SIGN_KEY");
        HashMap<String, String> map = getCommonParams(gamecode, timestamp, signature);
        map.put("mobile", phone);
        map.put("areacode", areacode);
        jsonRequest(new GDPostBean(url, urlid, map));
    }

    /**
     * These are the fields every request of this action carries. Callers add their own fields
     * afterwards, so a field with the same name would overwrite one of these.
     */
    private HashMap<String, String> getCommonParams(String gamecode, String timestamp, String signature) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("machineid", GDAppInfo.getInstance().getMachineID(context));
        map.put("platform", GDAppInfo.getInstance().getPlatform(context));
        map.put("language", GDAppInfo.getInstance().getLanguage(context));
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        return map;
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        // Only "code" is put, for all five request types, whether or not it is 1000.
        map.put("code", code);
    }
}
