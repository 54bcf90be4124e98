/*
 * Binds extra sign-in methods (an email, a phone number or a third-party provider account) to the
 * user who is currently logged in. Email and phone binding build a signed form from the stored
 * session, token, machine id, game code and site code, then post it with request code 201 or 203.
 * Each provider binding first runs that provider's login flow, and its success callback hands the
 * provider id to bindThird, which posts to one shared endpoint with a request code from 217 to
 * 222. Responses come back through jsonRequestHandle, which on error 1000 parses the list of bound
 * accounts, saves it through GDAppInfo and logs a bind event. The host activity must pass its
 * results to onActivityResult so the helper created by the matching turn2 call can finish its
 * flow.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.login.GDAppleLogin;
import com.gd.platform.login.GDFacebookLogin;
import com.gd.platform.login.GDGoogleAuthLogin;
import com.gd.platform.login.GDLineLogin;
import com.gd.platform.login.GDTwitterLogin;
import com.gd.platform.login.GDWhatsAppLogin;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.dto.GDInfoUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDLoginBindingAction extends GDAction {
    /**
     * Provider login helpers. Each one is created by its turn2 method, replaced on every new call,
     * and kept so onActivityResult can hand activity results to it; each stays null until its
     * turn2 method has run.
     */
    private GDAppleLogin mGdAppleLogin;
    private GDWhatsAppLogin mGdWhatsAppLogin;
    private GDGoogleAuthLogin mGdGoogleAuthLogin;
    private GDTwitterLogin mGdTwitterLogin;
    GDLineLogin gdLineLogin;
    GDFacebookLogin gdFacebookLogin;
    
    public GDLoginBindingAction(Context context) {
        super(context);
    }

    /**
     * 绑定邮箱
     */
    public void bindingEmail(String email, String pwd) {
        // Without a stored user there is no session or token to sign with, so nothing is sent.
        GDInfoUser infoUser = GDAppInfo.getInstance().getUserInfo(context);
        if (infoUser == null) return;
        String sessionid = infoUser.getSessionid();
        String token = infoUser.getToken();
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sitecode = GDAppInfo.getInstance().getSiteCode(infoUser);
        String comefrom = "android";
        // The password is sent as Base64 of the platform-default-charset bytes, with no line
        // breaks, and is not part of the signature; pwd must not be null or getBytes throws.
        String base64Password = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
        String showname = infoUser.getShowname();
        String timeStamp = GDTimeUtil.getTimestamp();
        // MD5 over the fields joined in exactly this order and then the salt. The server must
        // build the same string, so changing a signed value or its order breaks verification;
        // password, language and platform are not signed.
        String signature = MD5.getMD5(sessionid + token + machineid + gamecode + sitecode + comefrom
            + email + showname + timeStamp + "YOUR_SIGNATURE_SALT");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("sessionid", sessionid);
        mapParams.put("token", token);
        mapParams.put("machineid", machineid);
        mapParams.put("gamecode", gamecode);
        mapParams.put("sitecode", sitecode);
        mapParams.put("comefrom", comefrom);
        mapParams.put("username", email);
        if (base64Password != null) {
            mapParams.put("password", base64Password);
        }
        mapParams.put("showname", showname);
        mapParams.put("timestamp", timeStamp);
        mapParams.put("language", GDAppInfo.getInstance().getLanguage(context));
        mapParams.put("platform", GDAppInfo.getInstance().getPlatform(context));
        mapParams.put("signature", signature);
        mapParams.put("needsEnc", "1");
        // Request code 201 comes back as the code argument of jsonRequestHandle and selects the
        // email-bind branch there.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_BINDING_EMAIL, 201);
        postBean.setBodyMap(mapParams);
        jsonRequest(postBean);
    }

    public void bindingPhone(String phone, String pwd, String smsCode, String areaCode) {
        GDInfoUser infoUser = GDAppInfo.getInstance().getUserInfo(context);
        if (infoUser == null) return;
        String sessionid = infoUser.getSessionid();
        String token = infoUser.getToken();
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String sitecode = GDAppInfo.getInstance().getSiteCode(infoUser);
        String base64Password = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
        String comefrom = "android";
        String showname = infoUser.getShowname();
        String timestamp = GDTimeUtil.getTimestamp();
        // The phone signature adds smsCode after showname; password and areaCode are sent but not
        // signed.
        String signature = MD5.getMD5(sessionid + token + machineid + gamecode + sitecode + comefrom + phone
            + showname + smsCode + timestamp + "YOUR_SIGNATURE_SALT");

        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("sessionid", sessionid);
        mapParams.put("token", token);
        mapParams.put("machineid", machineid);
        mapParams.put("gamecode", gamecode);
        mapParams.put("sitecode", sitecode);
        mapParams.put("comefrom", comefrom);
        mapParams.put("mobile", phone);
        if (base64Password != null) {
            mapParams.put("password", base64Password);
        }
        mapParams.put("showname", showname);
        mapParams.put("smscode", smsCode);
        mapParams.put("timestamp", timestamp);
        mapParams.put("language", GDAppInfo.getInstance().getLanguage(context));
        mapParams.put("platform", GDAppInfo.getInstance().getPlatform(context));
        mapParams.put("signature", signature);
        mapParams.put("areacode", areaCode);
        mapParams.put("needsEnc", "1");
        // Request code 203 routes the response to the phone-bind branch of jsonRequestHandle.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_BINDING_PHONE, 203);
        postBean.setBodyMap(mapParams);
        jsonRequest(postBean);
    }

    /**
     * 第三方账号绑定
     */
    private void bindThird(String id, String sitecode) {
        // Shared by every turn2 callback; like the email and phone methods, it sends nothing when
        // no user is stored.
        GDInfoUser infoUser = GDAppInfo.getInstance().getUserInfo(context);
        if (infoUser == null) return;
        String sessionId = infoUser.getSessionid();
        String token = infoUser.getToken();
        String gameCode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // This signature covers only session, token, game code, provider id and timestamp, so
        // sitecode and machine id are not signed here.
        String sign = MD5.getMD5(sessionId + token + gameCode + id + timestamp + "YOUR_SIGNATURE_SALT");
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("sessionid", sessionId);
        mapParams.put("token", token);
        mapParams.put("gamecode", gameCode);
        mapParams.put("timestamp", timestamp);
        // The provider id is always sent under the key "fbid", whatever the provider; the sitecode
        // parameter tells the server which provider it belongs to.
        mapParams.put("fbid", id);
        mapParams.put("signature", sign);
        mapParams.put("comefrom", "android");
        mapParams.put("language", GDAppInfo.getInstance().getLanguage(context));
        mapParams.put("platform", GDAppInfo.getInstance().getPlatform(context));
        mapParams.put("sitecode", sitecode);
        int type;
        // Maps the site code to the request code that jsonRequestHandle uses to pick the event to
        // log, for example "apple" gives 221. Any site code not listed falls into default together
        // with "fb" and gives 217; a null sitecode would throw NullPointerException in the switch.
        switch (sitecode) {
            case "fb":
            default:
                type = 217;
                break;
            case "line":
                type = 218;
                break;
            case "google":
                type = 219;
                break;
            case "twitter":
                type = 220;
                break;
            case "apple":
                type = 221;
                break;
            case "whatsapp":
                type = 222;
                break;
        }
        // Every provider posts to the same endpoint and is told apart only by sitecode and the
        // request code.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_BINDING_FACEBOOK, type);
        postBean.setBodyMap(mapParams);
        jsonRequest(postBean);
    }

    public void turn2Facebook(Activity activity) {

        gdFacebookLogin = new GDFacebookLogin(activity);

        // Only the success callback is handled, so a bind request is sent only after the provider
        // reports an id.
        gdFacebookLogin.loginFacebbok(new GDFacebookLogin.LoginFacebookLitener() {
            @Override
            public void onFacebook(String id) {
                bindThird(id, "fb");
            }
        });
    }

    public void turn2Line(Activity activity) {

        gdLineLogin = new GDLineLogin(activity);
        gdLineLogin.lineLogin(new GDLineLogin.LineLoginListener() {

            @Override
            public void onSuccess(String id) {
                bindThird(id, "line");
            }
        });
    }

    public void turn2Google(Activity activity) {
        mGdGoogleAuthLogin = new GDGoogleAuthLogin(activity);
        mGdGoogleAuthLogin.login(new GDGoogleAuthLogin.GoogleAuthLoginListener() {
            @Override
            public void onSuccess(String id) {
                bindThird(id, "google");
            }
        });
    }

    public void turn2twitter(Activity activity) {
        mGdTwitterLogin = new GDTwitterLogin();
        mGdTwitterLogin.login(activity, new GDTwitterLogin.GDTwitterLoginListener() {
            @Override
            public void onSuccess(String id) {
                bindThird(id, "twitter");
            }
        });
    }

    public void turn2WhatsApp(Activity activity) {
        mGdWhatsAppLogin = new GDWhatsAppLogin();
        mGdWhatsAppLogin.whatsAppLogin(activity, "BindAuth", new GDWhatsAppLogin.WhatsAppLoginListener() {
            @Override
            public void onWhatsApp(String id) {
                bindThird(id, "whatsapp");
            }
        });
    }

    public void turn2Apple(Activity activity) {
        mGdAppleLogin = new GDAppleLogin(activity);
        mGdAppleLogin.appleLogin(new GDAppleLogin.AppleLoginListener() {
            @Override
            public void onSuccess(String id) {
                bindThird(id, "apple");
            }
        });
    }

    /**
     * The error value of every response is stored under "code" in the shared map before branching,
     * so callers see failures too. Only error 1000 with a known request code (201, 203, 217 to
     * 222) parses the body, saves the bound accounts and logs the matching event; any other code
     * is ignored.
     */
    @Override
    public void jsonRequestHandle(JSONObject jsonObject, int code, int error, GDPostBean bean) {

        Map<String, Object> map = this.getMap();
        map.put("code", error);
        if (code == 201) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_EMAIL_BIND, null);
            }
        } else if (code == 203) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_PHONE_BIND, null);
            }
        } else if (code == 217) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_FACEBOOK_BIND, null);
            }
        } else if (code == 218) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LINE_BIND, null);
            }
        } else if (code == 219) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GOOGLE_BIND, null);
            }
        }else if (code == 220) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_TWITTER_BIND, null);
            }
        }else if (code == 221) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_APPLE_BIND, null);
            }
        } else if (code == 222) {
            if (error == 1000) {
                parseJson(jsonObject.toString());
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_WHATSAPP_BIND, null);
            }
        }
    }

    @Override
    public void requestFailed(VolleyError error, int requestCode, GDPostBean postBean) {

    }

    /**
     * Expects the keys userid, currentType and a data array of objects with username and type. A
     * missing key or wrong type throws JSONException before the save call, so nothing is stored
     * and the stack trace is only printed.
     */
    private void parseJson(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String userId = obj.getString("userid");
            int currentType = obj.getInt("currentType");
            JSONArray array = obj.getJSONArray("data");

            GDBindingUserRecord bindingAccount = new GDBindingUserRecord();
            bindingAccount.setUserId(userId);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String username = jsonObject.getString("username");
                int type = jsonObject.getInt("type");

                //绑定类型 3邮箱，4手机，5facebook，6line，7twitter，8google，9apple，11whatsapp
                if (type == 4) {
                    bindingAccount.setUserTypePhone(type);
                    bindingAccount.setUserPhoneName(username);
                } else if (type == 3) {
                    bindingAccount.setUserTypeEmail(type);
                    bindingAccount.setUserEmailName(username);
                } else if (type == 5) {
                    bindingAccount.setUserTypeFacebook(type);
                    bindingAccount.setUserFacebookName(username);
                } else if (type == 6) {
                    bindingAccount.setUserTypeLine(type);
                    bindingAccount.setUserLineName(username);
                } else if (type == 8) {
                    bindingAccount.setUserGoogleName(username);
                } else if (type == 7) {
                    bindingAccount.setUserTwitterName(username);
                } else if (type == 9) {
                    bindingAccount.setUserAppleName(username);
                } else if (type == 11) {
                    bindingAccount.setUserWhatsAppName(username);
                }
            }

            // The record is saved together with the currentType the server reported, and not the
            // type that was just bound.
            GDAppInfo.getInstance().saveUserBindingAccount(context, currentType, bindingAccount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes by request code: 100 goes to Line, 2001 to Google, 301 to Twitter, 204 to Apple and
     * 205 to WhatsApp, and any other code goes to Facebook if a Facebook helper exists. The
     * non-Facebook branches expect the matching turn2 call to have created their helper first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            gdLineLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 2001) {
            mGdGoogleAuthLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 301) {
            mGdTwitterLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 204) {
            mGdAppleLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 205) {
            mGdWhatsAppLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            if (gdFacebookLogin != null) {
                gdFacebookLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


}
