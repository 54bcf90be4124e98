/*
 * Builds signed POST requests that attach an email address or a mobile number, with a password, to
 * a guest account identified by a show ID, and then handles the server's reply. Each builder reads
 * the machine ID, game code, language and platform from the GDAppInfo singleton. It signs a subset
 * of the fields with MD5 and passes a GDPostBean to the inherited jsonRequest. The bean's request
 * type, 205 for email and 204 for mobile, is what jsonRequestHandle branches on, and that handler
 * reads the bound address back out of the same bean's body map.
 */
package com.gd.platform.action;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GDTrialBindingAction extends GDAction {

    public GDTrialBindingAction(Context context) {
        super(context);
    }
    //绑定邮箱
    public void trialBindingEmail(String _showID,String _email,String _password,String _randPwd){
        String machineID = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        // One timestamp string is read once and reused, so the signed value and the sent timestamp
        // field always agree.
        String timesTamp=GDTimeUtil.getTimestamp();
        // The password is Base64-encoded with NO_WRAP so the form value has no line breaks. This
        // is an encoding, not encryption, and getBytes uses the platform default charset.
        String password= Base64.encodeToString(_password.getBytes(), Base64.NO_WRAP);
        // The signature covers only showid, machine ID, game code, the fixed site code "gd",
        // email, randPwd and timestamp, in that order, followed by a fixed key suffix. The
        // password, language and platform fields are sent but not signed.
        String sign= MD5.getMD5(_showID+machineID+gamecode+ "gd"+_email+ _randPwd+timesTamp+"YOUR_FIND_ACC_KEY");

        HashMap<String, String> postData = new HashMap();
        postData.put("showid",_showID);
        postData.put("machineid",machineID);
        postData.put("gamecode",gamecode);
        postData.put("sitecode","gd");
        postData.put("email", _email);
        postData.put("password", password);
        postData.put("randPwd", _randPwd);
        postData.put("timestamp",timesTamp);
        postData.put("language",GDAppInfo.getInstance().getLanguage(context));
        postData.put("comefrom","android");
        postData.put("platform",GDAppInfo.getInstance().getPlatform(context));
        postData.put("signature",sign);
        postData.put("needsEnc", "1");
        // Type 205 tags this bean so jsonRequestHandle can tell email binding apart from mobile
        // binding.
        GDPostBean fbe=new GDPostBean(GDConfig.GD_FIND_UID_BINDING_EMAIL,205);
        fbe.setBodyMap(postData);
        jsonRequest(fbe);
    }

    //绑定手机
    public void trialBindingPhone(String _showID,String _mobile,String _password,String _randPwd,String _smsCode,String _areacode){
        String machineID = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timesTamp=GDTimeUtil.getTimestamp();
        String password= Base64.encodeToString(_password.getBytes(), Base64.NO_WRAP);
        // This uses the email case's signing order, with the mobile number in place of the email
        // and the SMS code inserted before the timestamp. The area code is sent but not signed.
        String sign= MD5.getMD5(_showID+machineID+gamecode+"gd"+_mobile+ _randPwd+_smsCode+timesTamp+"YOUR_FIND_ACC_KEY");

        HashMap<String, String> postData = new HashMap();
        postData.put("showid",_showID);
        postData.put("machineid",machineID);
        postData.put("gamecode",gamecode);
        postData.put("sitecode","gd");
        postData.put("mobile", _mobile);
        postData.put("password", password);
        postData.put("randPwd", _randPwd);
        postData.put("smscode", _smsCode);
        postData.put("timestamp",timesTamp);
        postData.put("language",GDAppInfo.getInstance().getLanguage(context));
        postData.put("comefrom","android");
        postData.put("platform",GDAppInfo.getInstance().getPlatform(context));
        postData.put("signature",sign);
        postData.put("areacode", _areacode);
        postData.put("needsEnc", "1");
        GDPostBean fbe=new GDPostBean(GDConfig.GD_FIND_UID_BINDING_MOBILE,204);
        fbe.setBodyMap(postData);
        jsonRequest(fbe);
    }

    @Override
    public void jsonRequestHandle(JSONObject result, int reqType, int code, GDPostBean bean) {
        Map<String, Object> map = getMap();
        map.put("code", code);
        // Codes 1000 and 2009 both publish the submitted email or mobile as "username", but only
        // 1000 also logs the guest-find event. Any other code leaves just "code" in the map.
        if (reqType==205) {
            if (code == 1000) {
                map.put("username",bean.getBodyMap().get("email"));
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GUEST_FIND, null);
            } else if (code == 2009) {
                map.put("username",bean.getBodyMap().get("email"));
            }
        } else if (reqType==204) {
            if (code == 1000) {
                map.put("username",bean.getBodyMap().get("mobile"));
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GUEST_FIND, null);
            } else if (code == 2009) {
                map.put("username",bean.getBodyMap().get("mobile"));
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int reqType, GDPostBean bean) {

    }
}
