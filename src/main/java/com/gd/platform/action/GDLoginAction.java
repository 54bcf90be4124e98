/*
 * Runs guest and third-party sign-in against the platform's login service and turns a successful
 * reply into stored user state. setActivity creates the provider wrappers. Each wrapper's token
 * callback feeds loginThird, which posts a signed form body with request code 102, while
 * loginTrial posts a device-signed guest body with code 101. Replies come back through
 * jsonRequestHandle, which on code 1000 saves the user info, a login record and the account
 * bindings, fills the result map with a User and server fields, and fires a login event.
 * setActivity must run before any provider login, and activity results must pass through
 * onActivityResult so each provider can finish its flow.
 */
package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.gd.core.GDPostBean;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.dto.GDBindingUserAccountInfo;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDThirdLoginNew;
import com.gd.platform.dto.GDTourLoginNew;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.login.GDAppleLogin;
import com.gd.platform.login.GDFacebookLogin;
import com.gd.platform.login.GDGoogleAuthLogin;
import com.gd.platform.login.GDLineLogin;
import com.gd.platform.login.GDTwitterLogin;
import com.gd.platform.login.GDWhatsAppLogin;
import com.gd.platform.sp.GDUserSharedPreferences;
import com.gd.platform.util.GDBitmap;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDTimeUtil;
import com.gd.platform.util.GDUtil;
import com.gd.platform.util.MD5;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.User;
import com.gd.sdk.share.GDFCMTokenShare;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.IXBEVELConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Request codes 101 (guest) and 102 (third party) tie each posted bean to its branch in
 * jsonRequestHandle and requestFailed.
 */
public class GDLoginAction extends GDAction {

    /**
     * The provider wrappers stay null until setActivity runs, so that call has to come before any
     * provider login or onActivityResult.
     */
    private GDGoogleAuthLogin mGoogleAuthLogin;
    private GDFacebookLogin mGDFacebookLogin;
    private GDTwitterLogin mTwitterLogin;
    private GDAppleLogin mAppleLogin;
    private GDWhatsAppLogin mWhatsAppLogin;
    private GDLineLogin mLineLogin;
    /**
     * Set just before the guest request is sent; it is read only to log how long the guest reply
     * took.
     */
    private long mBeginTrialLoginTime;

    public GDLoginAction(Context context) {
        super(context);
    }

    /**
     * Builds all six wrappers at once, but only Twitter comes from a shared instance and WhatsApp
     * takes no activity. Calling it again replaces the other wrappers with ones bound to the new
     * activity.
     */
    public void setActivity(Activity activity) {
        mGDFacebookLogin = new GDFacebookLogin(activity);
        mLineLogin = new GDLineLogin(activity);
        mGoogleAuthLogin = new GDGoogleAuthLogin(activity);
        mTwitterLogin = GDTwitterLogin.getInstance();
        mAppleLogin = new GDAppleLogin(activity);
        mWhatsAppLogin = new GDWhatsAppLogin();
    }

    /**
     * Returns true when the guest warning should show. If the flag is already set, it returns
     * false. With no saved user, it returns true without setting the flag. For a saved user with a
     * phone or email binding, it returns false; otherwise it sets the flag and returns true.
     */
    public boolean showWarningDialog() {
        boolean haveCount = GDLib.getInstance().getConfigSP(context).getIsShowTrialWarnning();
        if (haveCount) {
            return false;
        } else {
            GDInfoUser user = GDAppInfo.getInstance().getUserInfo(context);
            if (user == null) {
                return true;
            } else {
                GDBindingUserRecord t_record = GDAppInfo.getInstance().getUserBindingAccount(context, user.getUserid());
                if (t_record != null) {
                    String phone = t_record.getUserPhoneName();
                    String email = t_record.getUserEmailName();
                    // Either a phone or an email binding is enough to skip the warning, and the
                    // flag is left unset in that case.
                    if (phone != null || email != null) {
                        return false;
                    }
                }
                // Setting the flag before returning makes every later call take the first branch
                // and return false.
                GDLib.getInstance().getConfigSP(context).setIsShowTrialWarnning(true);
                return true;
            }
        }
    }

    /**
     * Builds and posts the guest login body; the reply reaches jsonRequestHandle with request code
     * 101 and is parsed as GDTourLoginNew.
     */
    public void loginTrial() {
        HashMap<String, String> body = new HashMap<>();
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        // Signed as the MD5 of machine id, game code, the literal "gdandroid", timestamp and a
        // fixed trailing string, concatenated in that order. The same timestamp is sent in the
        // body and saved to the user preferences just below.
        String sign = MD5.getMD5(machineid + gamecode + "gdandroid" + timestamp + "SIGN_SECRET_PLACEHOLDER");
        GDUserSharedPreferences sp = new GDUserSharedPreferences(context);
        sp.setTimesTamp(timestamp);

        body.put("gamecode", gamecode);
        body.put("comefrom", "android");
        body.put("sitecode", "gd");
        body.put("platform", GDAppInfo.getInstance().getPlatform(context));
        body.put("timestamp", timestamp);
        body.put("machineid", machineid);
        body.put("version", GDAppInfo.getInstance().getVersionCode(context));
        body.put("signature", sign);
        // The emulator data is merged after cpu, so any key it shares with an earlier entry
        // replaces that value; language and the later keys are written afterwards.
        body.put("cpu", Build.CPU_ABI);
        body.putAll(GDUtil.getAndroidEmulatorData(context));
        body.put("language", GDAppInfo.getInstance().getLanguage(context));

        // A missing FCM token is sent as the literal text "null" rather than leaving the field
        // out.
        String fcmToken = new GDFCMTokenShare(context).get();
        if (fcmToken == null) {
            fcmToken = "null";
        }
        body.put("notifyToken", fcmToken);

        body.put("channel", "android");
        body.put("mode", "new");

        // The start time is taken right before the request is handed off, so the logged figure
        // covers the request's round trip.
        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_TRIAL_NEW, 101, body, GDTourLoginNew.class);
        mBeginTrialLoginTime = System.currentTimeMillis();
        jsonRequest(postBean);
    }

    /**
     * Takes a provider token and a site code. The site code is also read back from the body on
     * reply to pick the third type, the site name and the event. The signature order here is
     * token, game code, site code, "android", machine id, timestamp and the fixed string, which
     * differs from the guest order.
     */
    private void loginThird(String token, String siteCode) {

        HashMap<String, String> body = new HashMap<>();
        String machineid = GDAppInfo.getInstance().getMachineID(context);
        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String timestamp = GDTimeUtil.getTimestamp();
        String sign = MD5.getMD5(token + gamecode + siteCode + "android" + machineid + timestamp + "SIGN_SECRET_PLACEHOLDER");
        GDUserSharedPreferences sp = new GDUserSharedPreferences(context);
        sp.setTimesTamp(timestamp);

        body.put("thirdid", token);
        body.put("gamecode", gamecode);
        body.put("comefrom", "android");
        body.put("sitecode", siteCode);
        body.put("platform", GDAppInfo.getInstance().getPlatform(context));
        body.put("timestamp", timestamp);
        body.put("machineid", machineid);
        body.put("version", GDAppInfo.getInstance().getVersionCode(context));
        body.put("signature", sign);

        // Unlike the guest body, this one carries no cpu or emulator data.
        body.put("language", GDAppInfo.getInstance().getLanguage(context));

        String fcmToken = new GDFCMTokenShare(context).get();
        if (fcmToken == null) {
            fcmToken = "null";
        }
        body.put("notifyToken", fcmToken);

        body.put("channel", "android");
        body.put("mode", "new");

        GDPostBean postBean = new GDPostBean(GDConfig.GD_LOGIN_THIRD_NEW, 102, body, GDThirdLoginNew.class);
        // Only requests with the exact lowercase "fb" get a data map with type 1. Both error paths
        // look for that tag to log out of the Facebook SDK.
        if (siteCode.equals("fb")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", 1);
            postBean.setData(map);
        }
        jsonRequest(postBean);
    }

    /**
     * Uses the activity passed in rather than one stored by setActivity, and forwards the token
     * with site code "whatsapp".
     */
    public void whatsappLogin(Activity activity) {
        mWhatsAppLogin.whatsAppLogin(activity, "LoginAuth", new GDWhatsAppLogin.WhatsAppLoginListener() {
            @Override
            public void onWhatsApp(String token) {
                loginThird(token, "whatsapp");
            }
        });

    }

    /**
     * Each provider method only hands a listener to its wrapper; no request is sent until that
     * listener receives a token.
     */
    public void facebookLogin() {
        mGDFacebookLogin.loginFacebbok(new GDFacebookLogin.LoginFacebookLitener() {
            @Override
            public void onFacebook(String token) {
                loginThird(token, "fb");
            }
        });
    }

    public void appleLogin() {
        mAppleLogin.appleLogin(new GDAppleLogin.AppleLoginListener() {
            @Override
            public void onSuccess(String token) {
                loginThird(token, "apple");
            }
        });
    }

    public void lineLogin() {
        mLineLogin.lineLogin(new GDLineLogin.LineLoginListener() {
            @Override
            public void onSuccess(String token) {
                loginThird(token, "line");
            }
        });
    }

    /**
     * Google supplies an ID token, which is sent as thirdid like the other providers' tokens.
     */
    public void googleLogin() {
        mGoogleAuthLogin.login(new GDGoogleAuthLogin.GoogleAuthLoginListener() {
            @Override
            public void onSuccess(String idToken) {
                loginThird(idToken, "google");
            }
        });
    }


    /**
     * The parameter named context shadows the field only inside this method; loginThird still
     * reads the action's own context field.
     */
    public void twitterLogin(Activity context) {
        mTwitterLogin.login(context, new GDTwitterLogin.GDTwitterLoginListener() {
            @Override
            public void onSuccess(String token) {
                loginThird(token, "twitter");
            }
        });
    }


    /**
     * The code is put into the shared map first, so a failed reply still reports it. Only 1000
     * counts as success; any other code leaves just the code in the map, and for a third-party
     * request a Facebook-tagged failure also logs out.
     */
    @Override
    public void jsonRequestHandle(JSONObject response, int requestCode, int code, GDPostBean oldPostBean) {

        Map<String, Object> map = getMap();
        map.put("code", code);
        if (requestCode == 101) {
            // Logs the milliseconds elapsed since loginTrial stamped its start time.
            Log.i("测试login", "trial login: " + (System.currentTimeMillis() - mBeginTrialLoginTime));
            if (code == 1000) {
                GDTourLoginNew u = (GDTourLoginNew) oldPostBean.getObj();
                GDTourLoginNew.DataBean data = u.data;
                GDTourLoginNew.DataBean.LgBean lg = data.lg;

                List<GDBindingUserAccountInfo> bindingUserAccountInfos = lg.data;

                // The string currentType is parsed to an int and reused for the bindings, the user
                // info, the record and the User.
                checkBinding(Integer.parseInt(lg.currentType), lg.userid, bindingUserAccountInfos);

                GDInfoUser user = new GDInfoUser();
                user.setUserid(lg.userid);
                user.setShowname(lg.showname);
                user.setLoginType(Integer.parseInt(lg.currentType));
                user.setSessionid(lg.sessionid);
                user.setToken(lg.token);
                // Saves this as the current user, which showWarningDialog later reads.
                GDAppInfo.getInstance().saveUserInfo(context, user);

                GDUserRecordInfo record = new GDUserRecordInfo();
                record.setUserId(lg.userid);
                record.setUserName(lg.showname);
                record.setUserLoginType(Integer.parseInt(lg.currentType));
                record.setUserSessionid(lg.sessionid);
                GDAppInfo.getInstance().saveUserRecord(context, record);

                // Passes the guest's show id, generated password and the configured game name to
                // GDBitmap to be saved.
                GDBitmap.saveTrialUIDBitmap(context, lg.showid, lg.randomPwd, IXBEVELConfig.getInstance(context).getGameName());

                User user1 = new User();
                user1.setUserId(lg.userid);
                user1.setSessionId(lg.sessionid);
                user1.setToken(lg.token);
                user1.setLoginType(Integer.parseInt(lg.currentType));
                // Guest logins always report the site name "tourist"; third-party logins derive it
                // from the site code.
                user1.setSiteName("tourist");
                map.put("user", user1);

                //游客登录事件（游客登陆成功）
                handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GUEST_LOGIN, null);

                // The svr, sts and rfct fields are copied from the reply data unchanged, in the
                // same way as in the third-party branch.
                map.put("svr", data.svr);
                map.put("sts", data.sts);
                map.put("rfct", data.rfct);
            }
        } else if (requestCode == 102) {
            // The body map is the one that was sent, so the site code comes from the request
            // rather than from the reply.
            Map<String, String> reqmap = oldPostBean.getBodyMap();
            if (code == 1000) {
                GDThirdLoginNew u = (GDThirdLoginNew) oldPostBean.getObj();
                GDThirdLoginNew.DataBean data = u.data;
                GDThirdLoginNew.DataBean.LgBean lg = data.lg;
                List<GDBindingUserAccountInfo> bindingUserAccountInfos = lg.data;

                checkBinding(Integer.parseInt(lg.currentType), lg.userid, bindingUserAccountInfos);

                GDInfoUser user = new GDInfoUser();
                user.setUserid(lg.userid);
                user.setShowname(lg.showname);
                user.setLoginType(Integer.parseInt(lg.currentType));
                String sitecode = reqmap.get("sitecode");
                // Throws NullPointerException if the body lacks a site code; loginThird always
                // puts one.
                Objects.requireNonNull(sitecode);
                // The third type is stored on both the user info and the login record, which the
                // guest branch does not do.
                int thirdType = GDUtil.getThirdType(sitecode);
                user.setThirdType(thirdType);
                user.setSessionid(lg.sessionid);
                user.setToken(lg.token);
                GDAppInfo.getInstance().saveUserInfo(context, user);

                GDUserRecordInfo record = new GDUserRecordInfo();
                record.setUserId(lg.userid);
                record.setUserName(lg.showname);
                record.setUserLoginType(Integer.parseInt(lg.currentType));
                record.setUserSessionid(lg.sessionid);
                record.setThirdType(thirdType);

                GDAppInfo.getInstance().saveUserRecord(context, record);


                User user1 = new User();
                user1.setUserId(lg.userid);
                user1.setSessionId(lg.sessionid);
                user1.setToken(lg.token);
                user1.setLoginType(Integer.parseInt(lg.currentType));
                user1.setSiteName(GDUtil.getSiteName(sitecode));
                map.put("user", user1);
                // loginType holds the raw site code, for example "google", not the parsed login
                // type.
                map.put("loginType", sitecode);

                // The comparisons ignore case, and a site code outside these six fires no event.
                if (sitecode.equalsIgnoreCase("fb")) {
                    //第三方登陆事件（facebook登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_FB_LOGIN, null);
                } else if (sitecode.equalsIgnoreCase("line")) {
                    //第三方登陆事件（line登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LINE_LOGIN, null);
                } else if (sitecode.equalsIgnoreCase("google")) {
                    //第三方登陆事件（google登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_GOOGLE_LOGIN, null);
                } else if (sitecode.equalsIgnoreCase("twitter")) {
                    //第三方登陆事件（twitter登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_TWITTER_LOGIN, null);
                } else if (sitecode.equalsIgnoreCase("apple")) {
                    //第三方登陆事件（apple登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_APPLE_LOGIN, null);
                } else if (sitecode.equalsIgnoreCase("whatsapp")) {
                    //whatsapp登陆事件（whatsapp登陆成功）
                    handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_WHATSAPP_LOGIN, null);
                }
                map.put("svr", data.svr);
                map.put("sts", data.sts);
                map.put("rfct", data.rfct);
            } else {
                // A non-1000 reply to a third-party login ends here. Only a request tagged with
                // type 1, which means Facebook, triggers the Facebook logout; the other providers'
                // requests carry no data.
                Map<String, Object> map1 = oldPostBean.getData();
                if (map1 != null && Objects.equals(map1.get("type"), 1)) {
                    handlerFBError();
                }
            }
        }
    }

    /**
     * Handles transport-level failures. Guest failures are ignored, and a third-party failure only
     * logs out of Facebook when the request was tagged type 1.
     */
    @Override
    public void requestFailed(VolleyError error, int requestCode, GDPostBean oldPostBean) {
        if (requestCode == 102) {
            Map<String, Object> map1 = oldPostBean.getData();
            if (map1 != null && Objects.equals(map1.get("type"), 1)) {
                handlerFBError();
            }
        }
    }


    /**
     * Saves nothing when the list is null or empty. Otherwise it folds every entry into one
     * record, so a later entry of the same type overwrites an earlier one. For example, entries of
     * type 4 and type 8 give a record with the phone type and name plus a Google name. Types 3 to
     * 6 set both type and name, 7, 8, 9 and 11 set only a name, and other types are skipped.
     */
    private void checkBinding(int loginType, String userid, List<GDBindingUserAccountInfo> datas) {
        if (datas != null && datas.size() > 0) {
            GDBindingUserRecord record = new GDBindingUserRecord();
            record.setUserId(userid);
            for (GDBindingUserAccountInfo info : datas) {
                int type = info.getType();
                if (type == 4) {
                    //Phone
                    record.setUserTypePhone(type);
                    record.setUserPhoneName(info.getUsername());
                } else if (type == 3) {
                    //Email
                    record.setUserTypeEmail(type);
                    record.setUserEmailName(info.getUsername());
                } else if (type == 5) {
                    // FB
                    record.setUserTypeFacebook(type);
                    record.setUserFacebookName(info.getUsername());

                } else if (type == 6) {

                    //Line
                    record.setUserTypeLine(type);
                    record.setUserLineName(info.getUsername());
                } else if (type == 8) {

                    //Google
                    record.setUserGoogleName(info.getUsername());
                } else if (type == 7) {

                    //Twitter
                    record.setUserTwitterName(info.getUsername());
                } else if (type == 9) {
                    //Apple
                    record.setUserAppleName(info.getUsername());

                } else if (type == 11) {
                    //WhatsApp
                    record.setUserWhatsAppName(info.getUsername());

                }
            }
            // Saved once after the loop, keyed by the login type of this sign-in.
            GDAppInfo.getInstance().saveUserBindingAccount(context, loginType, record);
        }
    }

    /**
     * Routes by request code: 100 Line, 204 Apple, 2001 Google, 301 Twitter and 205 WhatsApp.
     * Every other code goes to the Facebook wrapper, including results from unrelated activities.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            mLineLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 204) {
            mAppleLogin.onActivityResult(requestCode, resultCode, data);
            // Writes the returned intent to the debug log after the Apple wrapper has handled it.
            GDDebug.debug(context, "apple登入回调数据：" + data);
        } else if (requestCode == 2001) {
            mGoogleAuthLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 301) {
            mTwitterLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 205) {
            mWhatsAppLogin.onActivityResult(requestCode, resultCode, data);
        } else {
            mGDFacebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The check keeps LoginManager from being touched before the Facebook SDK is initialized.
     */
    private void handlerFBError() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }
}
