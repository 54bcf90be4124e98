/*
 * Static entry points of an Android game SDK. Each public method takes the caller's Context,
 * stores the caller's listener and context in the GDController singleton, and then either starts a
 * screen through one of the launchActivity overloads or calls a tracking, billing or sharing
 * helper directly. Many entry points first ask GDApiCallUtil whether a repeat call should be
 * dropped, using boolean flags or check methods kept there. The check-server calls store
 * sServerCode; the invitation methods require it, and the start-game event reports it. Every
 * launchActivity overload casts the Context to Activity, so the Context passed in has to be an
 * Activity.
 */
package com.gd.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gd.platform.activity.GdCheckUserServerActivity;
import com.gd.platform.activity.GdFacebookGetInvitableFriActivity;
import com.gd.platform.activity.GdFacebookGetPicUrlActivity;
import com.gd.platform.activity.GdFacebookInviteFriendsActivity;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdNewBindActivity;
import com.gd.platform.activity.GdNotificationPermissionRequestActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.activity.IxbeVelLoginActivity;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDAdsSettingDialog;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.pay.billingv3.service.PayMainServices;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.pay.billingv3.service.SkuDetailServices;
import com.gd.platform.util.GDDomains;
import com.gd.platform.util.GDToast;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.activity.GdFacebookImageShareActivity;
import com.gd.sdk.activity.GdMediaPlayerActivity;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.appsflyer.service.GDActiveInviteService;
import com.gd.sdk.dto.GDAdsSettings;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.firebase.analytics.GDFirebaseAnalytics;
import com.gd.sdk.invite.GDFacebookInviteFrisContent;
import com.gd.sdk.invite.GDGetFBFriendsMode;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.GamedreamerAdsTipWithCompletionListener;
import com.gd.sdk.listener.GamedreamerBindListener;
import com.gd.sdk.listener.GamedreamerCheckServerControlByGameListener;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerCommentListener;
import com.gd.sdk.listener.GamedreamerFacebookGetInvitableFriListener;
import com.gd.sdk.listener.GamedreamerFacebookInviteFriendsListener;
import com.gd.sdk.listener.GamedreamerFacebookShareListener;
import com.gd.sdk.listener.GamedreamerGetAdsSettingListener;
import com.gd.sdk.listener.GamedreamerGetBindDataListener;
import com.gd.sdk.listener.GamedreamerGetPicUrlListener;
import com.gd.sdk.listener.GamedreamerInvitationRewardsListener;
import com.gd.sdk.listener.GamedreamerInviteLinkListener;
import com.gd.sdk.listener.GamedreamerLocalInfoListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberBindListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerPayResultAndFinishListener;
import com.gd.sdk.listener.GamedreamerServerListListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.share.GDShareFacebookContent;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.tapdb.GDTapDB;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDCSUtil;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDDebug;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class IXBEVEL {
    private static final String TAG = "IXBEVEL";
    public static final String SESSION_ID_ACTION = "com.gd.session.action";
    /**
     * Listener kept by gamedreamerInvitationRewards for the reward result; it is replaced on each
     * accepted call.
     */
    public static GamedreamerInvitationRewardsListener sInvitationRewardsListener;
    /**
     * Server code taken from the "serverCode" entry of the last check-server map. It stays null
     * until then, and gamedreamerInvitationRewards and gamedreamerInviteLink throw
     * NullPointerException while it is null.
     */
    public static String sServerCode;
    public static String sServerName;
    /**
     * Bitmap handed to the image-share screen through this static field instead of the Intent;
     * gamedreamerFacebookShareImage overwrites it on each accepted call.
     */
    public static Bitmap sFacebookShareBitmap;
    /**
     * Set once gamedreamerADInit has run, so later calls, including the one inside
     * gamedreamerStart, skip the whole SDK setup.
     */
    private static boolean sIsADInit;

    /**
     * 广告等初始化
     */
    public static void gamedreamerADInit(Context context) {
        if (!sIsADInit) {
            GDDebug.debugs(context, "gamedreamerADInit");
            GDDomains.setUrl(context);
            GDAppsFlyer.init(context);
            GDTapDB.init(context);
            GDFirebaseAnalytics.getInstance().init(context);
            // The Facebook SDK starts with the app id of the config.
            FacebookSdk.setApplicationId(GDAppInfo.getInstance().getHostFaceBookId(context));
            FacebookSdk.sdkInitialize(context.getApplicationContext());
            // Facebook SDK debug output and its app-event logging are switched on unconditionally
            // here, whatever the build.
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            sIsADInit = true;
        }
    }

    /**
     * SDK工作，进行更新、检测公告
     */
    public static void gamedreamerStart(Context context, GamedreamerStartListener l) {
        // isStartCall is set below and never cleared in this class, so after the first call later
        // ones only log a warning and return until something else clears it.
        if (GDApiCallUtil.getInstance().isStartCall) {
            Log.w(TAG, "gamedreamerStart: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isStartCall = true;

        GDDomains.initUrl(context);
        // Safe to call even if the game already called gamedreamerADInit, because the sIsADInit
        // flag makes it a no-op the second time.
        gamedreamerADInit(context);
        // 语言
        GDUtil.setLanguage(context);

        //设置上下文
        GDController.getInstance().setGamedreamerStartListener(l);
        GDController.getInstance().setCurrentContext(context);

        // The resource "gd_is_play_media" picks the first screen: "1" opens the media player and
        // any other number opens the version check. A missing or non-numeric value is caught and
        // leaves 0, so "abc" also goes to the version check.
        int isPlayMedia = 0;
        try {
            isPlayMedia = Integer.parseInt(ResLoader.getString(context, "gd_is_play_media"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPlayMedia == 1) {
            launchActivity(context, GdMediaPlayerActivity.class);
        } else {
            launchActivity(context, GdCheckVersionActivity.class);
        }
    }

    public static String gamedreamerGetMachineID(Context context) {
        // Delegates to GDAppInfo, while gamedreamerInviteLink reads the machine id through
        // GDUtil.getMachineID instead.
        return GDAppInfo.getInstance().getMachineID(context);
    }

    /**
     * 登入
     */
    public static void gamedreamerLogin(Context context, GamedreamerLoginListener l) {
        // isLoginCall is set here and not cleared in this class; a second login before it is
        // cleared elsewhere only logs a warning.
        if (GDApiCallUtil.getInstance().isLoginCall) {
            Log.w(TAG, "gamedreamerLogin: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isLoginCall = true;
        // 语言
        GDUtil.setLanguage(context);
        //设置上下文
        GDController.getInstance().setGamedreamerLoginListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, IxbeVelLoginActivity.class);
    }

    /**
     * 切换语系
     *
     * @param context  调用上下文
     * @param language 语系，传入例："en"
     */
    public static void gamedreamerSwitchLanguage(Context context, String language) {
        // Unlike gamedreamerStart and gamedreamerLogin, which call setLanguage with no code, this
        // passes an explicit code such as "en" to setSwitchLanguage.
        GDUtil.setSwitchLanguage(context, language);
    }

    /**
     * 绑定数据
     *
     * @param context 上下文
     * @param data    绑定类型，有fb即为Facebook登录，有line即为line登录
     * @param l       回调
     */
    public static void gamedreamerBind(Context context, String[] data, GamedreamerBindListener l) {
        if (GDApiCallUtil.getInstance().isBindCall) {
            Log.w(TAG, "gamedreamerBind: "+" 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isBindCall = true;

        GDController.getInstance().setGamedreamerBindListener(l);
        GDController.getInstance().setCurrentContext(context);
        // isErrorBind returns true when the request can be served; only then does the bind screen
        // open, receiving the raw type array under PROXY_INTENT_DATA.
        if (isErrorBind(context, data)) {
            launchActivity(context, GdNewBindActivity.class, data);
        } else {
            // For an empty array the toast appends the literal text "null"; otherwise the array is
            // printed, so ["twitter"] shows the fail text followed by "[twitter]".
            if (data.length == 0) {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + "null");
                GDDebug.debug(context, "不支持的绑定方式：" + "null");
            } else {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + Arrays.toString(data));
                GDDebug.debug(context, "不支持的绑定方式：" + Arrays.toString(data));
            }
        }
    }

    /**
     * Returns true when data is non-empty and either contains "all" or names at least one type
     * that is also in the config's comma-separated login types. Example: with config "fb,account",
     * data ["email"] gives true and data ["twitter"] gives false. Data ["all"] gives true whatever
     * the config says, and an empty array gives false.
     */
    private static boolean isErrorBind(Context context, String[] data) {
        String[] loginPrivatese = GDLib.getInstance().getConfigSP(context).getLoginType().split(",");
        List<String> list = new ArrayList<>(Arrays.asList(loginPrivatese));
        boolean isError = true;
        boolean isLine = Arrays.asList(data).contains("line") && list.contains("line");
        boolean isFB = Arrays.asList(data).contains("fb") && list.contains("fb");
        boolean isGmail = Arrays.asList(data).contains("google") && list.contains("google");
        //twitter
        boolean isTwitter = Arrays.asList(data).contains("twitter") && list.contains("twitter");
        //apple
        boolean isApple = Arrays.asList(data).contains("apple") && list.contains("apple");

        // whatsapp
        boolean isWhatsApp = Arrays.asList(data).contains("whatsapp") && list.contains("whatsapp");
        // phone and email have no config entry of their own; both count as enabled when the config
        // lists account.
        boolean isPhoneLine = Arrays.asList(data).contains("phone") && list.contains("account");
        boolean isEmail = Arrays.asList(data).contains("email") && list.contains("account");
        if (data.length > 0) {
            if (Arrays.asList(data).contains("all")) {
                isError = true;
            } else {
                if (!isPhoneLine && !isEmail && !isFB && !isLine && !isApple && !isGmail && !isWhatsApp && !isTwitter) {
                    isError = false;
                }
            }
        } else {
            isError = false;
        }
        return isError;
    }

    /**
     * 检测大区服
     */
    public static void gamedreamerCheckServer(Context context, HashMap<String, String> paramsMap, GamedreamerCheckServerListener l) {
        // Unlike most guards, isCheckServerCall is not set here but inside
        // launchCheckUserServerActivity, after the listener is stored and the debug output is
        // written.
        if (GDApiCallUtil.getInstance().isCheckServerCall) {
            Log.w(TAG, "gamedreamerCheckServer: 重複調用");
            return;
        }
        GDController.getInstance().setGamedreamerCheckServerListener(l);
        GDDebug.debugs(context, "gamedreamerCheckServer", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerCheckServer", paramsMap);
        launchCheckUserServerActivity(context, paramsMap);

    }

    public static void gamedreamerCheckServer(Context context, HashMap<String, String> paramsMap, GamedreamerCheckServerControlByGameListener l) {
        if (GDApiCallUtil.getInstance().isCheckServerCall) {
            Log.w(TAG, "gamedreamerCheckServer: 重複調用");
            return;
        }
        GDController.getInstance().setGamedreamerCheckServerControByGameListener(l);

        GDDebug.debugs(context, "gamedreamerCheckServer,ControlByGameListener", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerCheckServer,ControlByGameListener", paramsMap);
        // The flag is written into the caller's own map, so the game's HashMap gains
        // "isControlByGame" = "true" and the check screen receives it with the other parameters.
        paramsMap.put("isControlByGame", "true");
        launchCheckUserServerActivity(context, paramsMap);
    }

    /**
     * 区服列表
     */
    public static void gamedreamerServerList(Context context, GamedreamerServerListListener l) {
        if (GDApiCallUtil.getInstance().isServerListCall) {
            Log.w(TAG, "gamedreamerServerList: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isServerListCall = true;

        GDDebug.debugs(context, "gamedreamerServerList");
        GDToast.debugToast(context, "gamedreamerServerList");
        GDController.getInstance().setGamedreamerServerListListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdServerActivity.class);
    }

    /**
     * 获取在线客服工具
     */
    public static GDCSUtil gamedreamerCs(Context context) {
        // A new GDCSUtil is built on each call; nothing is cached here.
        return new GDCSUtil(context);
    }

    public static void gamedreamerMemberCenter(Context context, GamedreamerMemberBindListener l) {
        // checkMemberCenterReplyCall in GDApiCallUtil decides whether this is a repeat; when it
        // returns true the call is dropped with a warning and the listener is not stored.
        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()){
            Log.w(TAG, "gamedreamerMemberCenter: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerMemberCenter");
        GDToast.debugToast(context, "gamedreamerMemberCenter");
        GDController.getInstance().setGamedreamerMemberBindListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    /**
     * Same screen as the overload above; the two differ only in which listener slot of
     * GDController they fill.
     */
    public static void gamedreamerMemberCenter(Context context, GamedreamerMemberListener l) {
        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()){
            Log.w(TAG, "gamedreamerMemberCenter: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerMemberCenter");
        GDToast.debugToast(context, "gamedreamerMemberCenter");
        GDController.getInstance().setGamedreamerMemberListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    /**
     * 支付，调用IAP计费点
     */
    public static void gamedreamerPay(Context context, HashMap<String, String> paramsMap, GamedreamerPayListener l) {
        if (GDApiCallUtil.getInstance().checkPayReplyCall()){
            Log.w(TAG, "gamedreamerPay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerPay", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerPay", paramsMap);
        // The payment-entry ad event fires before the pay screen is opened, whatever the later
        // result of the payment.
        GDAD.adEnterPayment(context);
        GDController.getInstance().setGamedreamerPayListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdPayActivity.class, paramsMap);
    }


    /**
     * Single pay has its own repeat check, separate from gamedreamerPay, and hands the map to
     * PayMainServices; this overload fills the GamedreamerPayListener slot.
     */
    public static void gamedreamerSinglePay(Context context, HashMap<String, String> paramsMap, GamedreamerPayListener l) {
        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()){
            Log.w(TAG, "gamedreamerSinglePay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerSinglePay", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerSinglePay", paramsMap);
        GDController.getInstance().setGamedreamerPayListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, PayMainServices.class, paramsMap);
    }


    /**
     * Same flow as above, but it fills the pay-result-and-finish listener slot instead of the pay
     * listener.
     */
    public static void gamedreamerSinglePay(Context context, HashMap<String, String> paramsMap, GamedreamerPayResultAndFinishListener l) {
        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()){
            Log.w(TAG, "gamedreamerSinglePay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerSinglePay", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerSinglePay", paramsMap);
        GDController.getInstance().setPayResultAndFinishListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, PayMainServices.class, paramsMap);

    }


    /**
     * No repeat guard here, so each call starts the picture-URL screen again.
     */
    public static void gamedreamerGetPicUrl(Context context, GamedreamerGetPicUrlListener l) {
        GDDebug.debugs(context, "gamedreamerGetPicUrl");
        GDToast.debugToast(context, "gamedreamerGetPicUrl");
        GDController.getInstance().setGamedreamerGetPicUrlListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetPicUrlActivity.class);
    }

    /**
     * 网页支付
     */
    public static void gamedreamerWebPay(Context context, HashMap<String, String> paramsMap, GamedreamerPayListener l) {
        if (GDApiCallUtil.getInstance().checkWebPayReplyCall()){
            Log.w(TAG, "gamedreamerWebPay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerWebPay", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerWebPay", paramsMap);
        GDController.getInstance().setGamedreamerPayListener(l);
        GDController.getInstance().setCurrentContext(context);
        // Keys are read as "proItemid", "level" and "extend_data"; only the item id is required.
        String proItemId = paramsMap.get("proItemid");
        String level = paramsMap.get("level");
        String extendData = paramsMap.get("extend_data");
        // A missing or empty item id shows a toast and returns without calling the listener.
        if (proItemId == null || proItemId.isEmpty()) {
            GDToast.showToast(context, "ProItemId 不能為null。");
            return;
        }
        String webPayUrl = GDUtil.getWebPayUrl(context, proItemId, level, extendData);
        // When no URL can be built, the listener gets onPayResult(false, 0) before returning.
        if (webPayUrl == null || webPayUrl.isEmpty()) {
            GDToast.showToast(context, "Error, Url Null! Retry Later Please Or Connect Developer!");
            l.onPayResult(false, 0);
            return;
        }
        // The URL goes to GdWPActivity under the extra "URL", not under PROXY_INTENT_DATA like the
        // other screens.
        Intent intent = new Intent(context, GdWPActivity.class);
        intent.putExtra("URL", webPayUrl);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * 重新检测购买
     */
    public static void gamedreamerCheckPurchase(Context context) {
        GDDebug.debugs(context, "gamedreamerCheckPurchase");
        GDToast.debugToast(context, "gamedreamerCheckPurchase");
        // No listener is passed here; this only asks PayMissManager to query purchases again.
        PayMissManager.getInstance(context).query();
    }


    /**
     * Facebook 分享内容
     */
    public static void gamedreamerFacebookShare(Context context, GDShareFacebookContent content, GamedreamerFacebookShareListener l) {
        if (GDApiCallUtil.getInstance().checkFacebookShareUrlReplyCall()){
            Log.w(TAG, "gamedreamerFacebookShare: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "gamedreamerFacebookShare", new Object[][]{{"GDShareFacebookContent", content}});
        GDController.getInstance().setGamedreamerFacebookShareListener(l);
        GDController.getInstance().setCurrentContext(context);
        // The content object is turned into JSON by GDUtil.toExtraJson and passed as a string
        // extra under PROXY_INTENT_DATA.
        launchActivity(context, GdFacebookShareActivity.class, GDUtil.toExtraJson(content));
    }

    /**
     * Facebook自定义邀请列表
     */
    public static void gamedreamerFacebookInvitableFriendList(Context context, GamedreamerFacebookGetInvitableFriListener l) {
        // No repeat guard and no debug output. It shares the invitable-friends listener slot and
        // the target screen with facebookGetFriList.
        GDController.getInstance().setGamedreamerFacebookGetInvitableFriListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetInvitableFriActivity.class);
    }

    /**
     * Facebook系统邀请列表
     */
    public static void facebookGetFriList(Context context, GDGetFBFriendsMode mode, GamedreamerFacebookGetInvitableFriListener l){
        GDDebug.debugs(context, "gamedreamerFBGetFriList", new Object[][]{{"GetFBFriendsMode", mode}});
        GDController.getInstance().setCurrentContext(context);
        GDController.getInstance().setGamedreamerFacebookGetInvitableFriListener(l);
        GDController.getInstance().setCurrentContext(context);
        // The mode enum goes through toExtraJsonWithEnumToString, so the screen receives it as
        // JSON text. This extra is the only difference from
        // gamedreamerFacebookInvitableFriendList.
        launchActivity(context, GdFacebookGetInvitableFriActivity.class, GDUtil.toExtraJsonWithEnumToString(mode));
    }

    public static void gamedreamerFacebookInviteWithFriends(Context context, GDFacebookInviteFrisContent content, GamedreamerFacebookInviteFriendsListener l) {
        GDDebug.debugs(context, "gamedreamerFacebookInviteWithFriends", new Object[][]{{"GDFacebookInviteFrisContent", content}});
        GDToast.debugToast(context, "gamedreamerFacebookInviteWithFriends");
        GDController.getInstance().setGamedreamerFacebookInviteFriendsListener(l);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookInviteFriendsActivity.class, GDUtil.toExtraJson(content));
    }

    /**
     * 登出
     */
    public static void gamedreamerLogout(Context context) {
        GDDebug.debug(context, "gamedreamerLogout");
        GDToast.debugToast(context, "gamedreamerLogout");
        GDController.getInstance().setCurrentContext(context);
        GDController.getInstance().Logout(context);
    }

    /**
     * 新建角色
     *
     * @param roleId   角色ID
     * @param roleName 角色名稱
     */
    public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
        GDDebug.debug(activity, "gamedreamerNewRoleName");
        HashMap<String,String> map = new HashMap<>();
        map.put("roleId",roleId);
        map.put("roleName",roleName);
        GDToast.debugToast(activity, "gamedreamerNewRoleName",map);
        // The new-role call is recorded in the debug preferences, with a hand-built text of the id
        // and name, before the role is saved.
        new GDDebugSharedPreferences(activity).addRequiredMethod( GDDebugSharedPreferences.GD_NEW_ROLE
                , GDDebugSharedPreferences.GD_NEW_ROLE_EXPLAIN
                , "{roleId:"+roleId +", roleName:" + roleName+"}");
        // A new role is saved with level "1"; the final argument 7 differs from the 8 used by
        // gamedreamerSaveRoleName.
        GDController.getInstance().gamedreamerSaveRoleInfo(activity, roleId, roleName, "1", 7);
        GDAD.adCreateRole(activity, roleId, roleName);
    }

    /**
     * 角色存檔
     *
     * @param roleId    角色ID
     * @param roleName  角色名稱
     * @param roleLevel 角色等級
     */
    public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
        GDDebug.debug(activity, "gamedreamerSaveRoleName");
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("roleId",roleId);
        paramsMap.put("roleName",roleName);
        paramsMap.put("roleLevel",roleLevel);
        GDToast.debugToast(activity, "gamedreamerSaveRoleName",paramsMap);
        // Same save as for a new role, but with the caller's level and 8 as the last argument. No
        // debug-preferences record is kept for this call.
        GDController.getInstance().gamedreamerSaveRoleInfo(activity, roleId, roleName, roleLevel, 8);
        GDAD.adSaveRole(activity, roleId, roleName, roleLevel);
    }

    /**
     * 自定义事件上报
     *
     * @param activity  上下文
     * @param eventType 自定义事件类型
     * @param eventMap  自定义事件参数
     */
    public static void gamedreamerEvent(Activity activity, String eventType, Map<String, Object> eventMap) {
        GDDebug.debug(activity, "gamedreamerEvent,eventType={" + eventType + "}");
        // The debug map carries eventMap only as its toString text; the handler below gets the Map
        // itself.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("eventType",eventType);
        if (eventMap != null){
            paramsMap.put("mapEvent", eventMap.toString());
        }
        GDToast.debugToast(activity, "gamedreamerEvent", paramsMap);
        // eventType must be one or more CJK ideographs, ASCII letters, digits or underscores, and
        // must not be underscores only. Example: "level_up" passes, "___" fails the second test,
        // and "level-up" fails the first because of the hyphen.
        boolean allEventTypeMatch = GDUtil.patternMatches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$", eventType);
        boolean eventTypeNotAll_ = GDUtil.patternMatches("^[_]+$", eventType);
        boolean correct = allEventTypeMatch && !eventTypeNotAll_;
        if (correct) {
            // A length over 40 only logs a warning; the event is still sent.
            if (eventType.length() > 40) {
                Log.w(TAG, String.format("警告，調用gamedreamerEvent接口，eventType值：\n{%s}\n過長。", eventType));
            }
            Map<String, Object> params = new HashMap<>();
            params.put("activity", activity);
            params.put("event", eventType);
            if (eventMap != null) {
                params.put("mapEvent", eventMap);
            }
            // The event goes both to GDController.handlerAD with code 6 and to GDAD.adGameEvent.
            GDController.getInstance().handlerAD(activity, 6, params);
            GDAD.adGameEvent(activity, eventType, eventMap);
        } else {
            // An invalid event type is logged and dropped, and nothing is sent.
            Log.e(TAG, String.format("錯誤，調用gamedreamerEvent接口，eventType值：\n{%s}\n不符合規則要求。", eventType));
        }
    }


    /**
     * Line分享内容
     *
     */
    public static void gamedreamerLineShare(Activity activity, String message) {
        if (GDApiCallUtil.getInstance().checkLineShareReplyCall()){
            Log.w(TAG, "gamedreamerLineShare: 短時間重複調用");
            return;
        }
        GDDebug.debug(activity, "gamedreamerLineShare");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("message", message);
        GDToast.debugToast(activity, "gamedreamerLineShare", paramsMap);
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run. If it did, encodeMSG would stay empty and LINE would open with no text.
        String encodeMSG = "";
        try {
            String code = "UTF-8";
            encodeMSG = URLEncoder.encode(message, code);
            Log.e(TAG, "line encodeMSG:" + encodeMSG);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "line share", e);
        }

        String lineUrl = "https://line.me/R/msg/text/?" + encodeMSG;
        Uri uri = Uri.parse(lineUrl);
        Log.e(TAG, "line Url:" + uri);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void gamedreamerFacebookShareImage(Context context, Bitmap bitmap, GamedreamerFacebookShareListener listener) {
        if (GDApiCallUtil.getInstance().checkFacebookShareImageReplyCall()){
            Log.w(TAG, "gamedreamerFacebookShareImage: 短時間重複調用");
            return;
        }
        // A null bitmap ends the call with a toast, and the listener is not called.
        if (bitmap == null){
            GDToast.showToast(context,"Facebook Share Image Error:Bitmap Null!");
            return;
        }
        GDDebug.debug(context, "gamedreamerFacebookShareImage");
        HashMap<String,String> paramsMap = new HashMap<>();
        // Only the byte count of the bitmap goes into the debug output.
        paramsMap.put("bitmap大小",""+bitmap.getByteCount());
        GDToast.debugToast(context,"gamedreamerFacebookShareImage",paramsMap);
        GDController.getInstance().setGamedreamerFacebookShareListener(listener);
        // The bitmap travels through the static field, and the share screen is started with no
        // extras.
        IXBEVEL.sFacebookShareBitmap = bitmap;
        launchActivity(context,GdFacebookImageShareActivity.class);
    }

    public static void gamedreamerDebug(Context context) {
        // Turns on both the toast and the log debug output that the other entry points write to.
        GDToast.openDebug(context);
        GDDebug.openDebug(context);
    }

    public static void gamedreamerStartGameForEventRecorded(Activity activity) {
        if (GDApiCallUtil.getInstance().checkStartGameForEventRecordedCall()){
            Log.w(TAG, "gamedreamerStartGameForEventRecorded: 短時間重複調用");
            return;
        }
        GDDebug.debug(activity, "gamedreamerStartGameForEventRecorded");
        Map<String, Object> params = new HashMap<>();

        // Role id and name come from GDAppInfo for the current user id. sServerCode is whatever
        // the last check-server call stored, or null if none has run.
        String userId = GDLib.getInstance().getUserInfo(activity).getUserid();
        GDRoleIdInfo roleInfo = GDAppInfo.getInstance().getRoleInfo(activity,userId);
        String rId = roleInfo.getRoleId();
        String rName = roleInfo.getRoleName();
        GDDebug.debug(activity,"Params: roleId=" +rId+" roleName="+rName+" serverCode="+sServerCode);
        params.put("activity", activity);
        params.put("roleid", rId);
        params.put("rolename", rName);
        params.put("servercode", sServerCode);
        params.put("userid", userId);
        // The same values go to handlerAD with code 9 and to GDAD.adStartGame.
        GDController.getInstance().handlerAD(activity, 9, params);
        GDAD.adStartGame(activity, rId, rName, sServerCode, userId);
    }

    public static void gamedreamerInvitationRewards(Context context, GamedreamerInvitationRewardsListener l) {
        // The server-code check comes before the repeat guard, so a call made before check-server
        // throws even on the first try and leaves the flag unset.
        Objects.requireNonNull(sServerCode, "請確認是否調用了GDSDK.gamedreamerCheckServer接口！");
        if (GDApiCallUtil.getInstance().isInvitationRewardsCall) {
            Log.w(TAG, "gamedreamerInvitationRewards: 重複調用");
            return;
        }
        // The flag is not cleared in this class; the reward service started below is given only
        // the context and the server code.
        GDApiCallUtil.getInstance().isInvitationRewardsCall = true;

        sInvitationRewardsListener = l;
        GDActiveInviteService.startActionReward(context,sServerCode);
    }

    public static void gamedreamerInviteLink(Context context, String inviteEventKey, String inviteEventValue, String inviteChannel, GamedreamerInviteLinkListener l) {
        Objects.requireNonNull(sServerCode, "請確認是否調用了GDSDK.gamedreamerCheckServer接口！");
        if (GDApiCallUtil.getInstance().isInviteLinkCall) {
            Log.w(TAG, "gamedreamerInviteLink: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isInviteLinkCall = true;

        Map<String, String> paramsMap = new HashMap<>();
        // The debug map records the key before "&" is rewritten. So "a&b" appears as "a&b" there,
        // while "a%26b" is what reaches the link builder.
        paramsMap.put("event key", inviteEventKey);
        if (inviteEventKey.contains("&")) {
            inviteEventKey = inviteEventKey.replace("&", "%26");
        }
        // A null event value shows as empty in the debug map but is still passed as null to
        // buildInviteLink.
        paramsMap.put("event value", inviteEventValue == null ? "" : inviteEventValue);
        paramsMap.put("channel", inviteChannel);
        GDDebug.debugs(context, "gamedreamerInviteLink", new Object[][]{{"paramsMap", paramsMap}});
        GDToast.debugToast(context, "gamedreamerInviteLink", paramsMap);

        // Both empty checks clear isInviteLinkCall before throwing, so the game can call again
        // after fixing the input.
        if (inviteEventKey.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteEventKey不能為空！");
        }
        if (inviteChannel.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteChannel不能為空！");
        }

        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        GDRoleIdInfo roleInfo = GDAppInfo.getInstance().getRoleInfo(context,userId);
        String rId = roleInfo.getRoleId();
        String rName = roleInfo.getRoleName();
        String machineID = GDUtil.getMachineID(context);

        GDAppsFlyer.buildInviteLink(context, userId, sServerCode, rId, rName, inviteEventKey, inviteEventValue, inviteChannel, machineID, new GDAppsFlyer.BuildInviteLinkListener() {
            @Override
            public void onResult(boolean success, String s, String s1) {
                // The flag is cleared when the builder reports back, success or not, so a new link
                // can be requested only after the previous one has answered.
                GDApiCallUtil.getInstance().isInviteLinkCall = false;

                Log.d(TAG, "gamedreamerInviteLink, onResult() called with: " + "isSuccess = [" + success + "], message = [" + s1 + "]");
                if (success) {
                    GDDebug.debug(context, "生成AF邀請鏈接成功：{" + s + "}");
                } else {
                    GDDebug.debug(context, "生成AF邀請鏈接失敗：{" + s1 + "}");
                }
                // s is logged as the link on success and s1 as the message on failure; both reach
                // the listener unchanged.
                l.onResult(success, s, s1);
            }
        });

    }

    public static void gamedreamerWhatsAppShare(Context context, String link) {
        if (GDApiCallUtil.getInstance().checkWhatsAppReplyCall()){
            Log.w(TAG, "gamedreamerWhatsAppShare: 短時間重複調用");
            return;
        }
        // ACTION_SEND with text/plain is restricted to the com.whatsapp package. When that app is
        // missing, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT, link);
        try {
            context.startActivity(waIntent);
        } catch (ActivityNotFoundException e) {
            GDToast.showToast(context, ResLoader.getString(context, "gd_not_found_whats_app"));
        }
    }

    public static void gamedreamerAppReview(Activity activity, GamedreamerCommentListener listener) {
        // isAppReviewCall is set here and cleared on each exit below: when the review flow
        // finishes, when the request fails, or when the comment switch is off.
        if (GDApiCallUtil.getInstance().isAppReviewCall) {
            Log.w(TAG, "gamedreamerAppReview: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isAppReviewCall = true;

        // The comment switch comes from GDCommentOnSharePreferences. When it is off, the Play
        // review API is not used and the listener finishes at once.
        boolean commentOn = new GDCommentOnSharePreferences(activity).getCommentOn();
        if (commentOn) {
            HashMap<String,Object> paramsMap = new HashMap<>();
            paramsMap.put("context", activity);
            // handlerAD gets code 14 before the review request starts.
            GDController.getInstance().handlerAD(activity, 14, paramsMap);

            ReviewManager manager = ReviewManagerFactory.create(activity);
            // requestReviewFlow has to succeed first, because launchReviewFlow needs the
            // ReviewInfo it returns.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.

                        Log.v(TAG, "aunchReviewFlowTask: " + task1.toString());
                        GDApiCallUtil.getInstance().isAppReviewCall = false;
                        // The listener is optional; each exit path checks it for null before
                        // calling onFinish.
                        if (listener != null) {
                            listener.onFinish();
                        }
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    GDApiCallUtil.getInstance().isAppReviewCall = false;
                    Log.e(TAG, "inAppReview: ",task.getException());
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        } else {
            Log.e(TAG, "commentOn False! gamedreamerAppReview: Connect Dev To Open CommentOn!");
            GDApiCallUtil.getInstance().isAppReviewCall = false;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    public static void gamedreamerLocalInfo(Context context, GamedreamerLocalInfoListener listener) {
        GDDebug.debug(context, "gamedreamerLocalInfo");
        GDToast.debugToast(context, "gamedreamerLocalInfo");
        // The listener is stored in GDController, and SkuDetailServices is started with only the
        // context.
        GDController.getInstance().setGamedreamerLocalInfoListener(listener);
        GDController.getInstance().setCurrentContext(context);
        SkuDetailServices.startAction(context);
    }

    public static void gamedreamerGetBindData(Context context, GamedreamerGetBindDataListener listener) {
        GDDebug.debugs(context, "gamedreamerGetBindData");
        GDToast.debugToast(context, "gamedreamerGetBindData");
        GDInfoUser user = GDLib.getInstance().getUserInfo(context);
        // No user, or an empty user id, logs an error and returns without calling the listener.
        if (user == null || user.getUserid().isEmpty()) {
            Log.e(TAG, "gamedreamerGetBindData: user info null，please call this after user login.");
            return;
        }

        String userId = user.getUserid();
        int loginType = user.getLoginType();
        // The fully qualified name selects the platform GDUtil, since the imported GDUtil is the
        // one in com.gd.sdk.util.
        String siteCode = com.gd.platform.util.GDUtil.getSiteCode(user.getThirdType());
        // list1 collects the types counted as bound and list2 the unbound ones, matching the
        // labels in the debug text at the end.
        List<String> list1 = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        String[] loginPrivatese = GDLib.getInstance().getConfigSP(context).getLoginType().split(",");
        List<String> list = new ArrayList<>(Arrays.asList(loginPrivatese));
        // account 拆分为 phone 与 email
        if (list.contains("account")) {
            list.remove("account");
            list.add("phone");
            list.add("email");
        }
        GDBindingUserRecord account = GDAppInfo.getInstance().getUserBindingAccount(context, userId);
        // With no binding record, every enabled type except tourist starts as unbound, and only
        // the login type moves to list1: 4 moves phone, 3 moves email, and 1 moves the site code
        // of the third-party type. Example: [tourist, fb, phone, email] with loginType 3 gives
        // list1 [email] and list2 [fb, phone].
        if (account == null) {

            list2.addAll(list);
            list2.remove("tourist");
            switch (loginType) {
                case 4:
                    list1.add("phone");
                    list2.remove("phone");
                    break;
                case 3:
                    list1.add("email");
                    list2.remove("email");
                    break;
                // Case 1 has no break, but it only falls into default, which does nothing.
                case 1:
                    list1.add(siteCode);
                    list2.remove(siteCode);
                default:
                    break;
            }
            listener.onResult(list1, list2);
            return;
        }


        // With a record, each enabled type is sorted by whether its stored name is present. Types
        // without a case here, such as tourist or whatsapp, land in neither list.
        for (String s : list) {
            switch (s) {
                case "line":
                    // isStringNullable is true for a non-null, non-empty name, so a stored name
                    // puts the type in list1.
                    if (isStringNullable(account.getUserLineName())) {
                        list1.add("line");
                    } else {
                        list2.add("line");
                    }
                    break;
                case "fb":
                    if (isStringNullable(account.getUserFacebookName())) {
                        list1.add("fb");
                    } else {
                        list2.add("fb");
                    }
                    break;
                case "google":
                    if (isStringNullable(account.getUserGoogleName())) {
                        list1.add("google");
                    } else {
                        list2.add("google");
                    }
                    break;
                case "twitter":
                    if (isStringNullable(account.getUserTwitterName())) {
                        list1.add("twitter");
                    } else {
                        list2.add("twitter");
                    }
                    break;
                case "apple":
                    if (isStringNullable(account.getUserAppleName())) {
                        list1.add("apple");
                    } else {
                        list2.add("apple");
                    }
                    break;
                case "phone":
                    if (isStringNullable(account.getUserPhoneName())) {
                        list1.add("phone");
                    } else {
                        list2.add("phone");
                    }
                    break;
                case "email":
                    if (isStringNullable(account.getUserEmailName())) {
                        list1.add("email");
                    } else {
                        list2.add("email");
                    }
                    break;
                default:
                    break;
            }
        }

        // A third-party login always counts its own site code as bound, even when the record holds
        // no name for it.
        if (loginType == 1 && !list1.contains(siteCode)) {
            list1.add(siteCode);
            list2.remove(siteCode);
        }

        GDDebug.debug(context, String.format("绑定渠道：%s\n未绑定渠道：%s", list1, list2));
        listener.onResult(list1, list2);
    }

    public static void gamedreamerGetAdsSetting(Context context, GamedreamerGetAdsSettingListener listener) {
        boolean isChild;
        boolean isShare;
        // With "gd_ads_tips" set to "0", the stored settings are ignored and the fixed answer
        // not-child, share-allowed is returned; any other value reads GDGetAdsSettingSP.
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            isChild = false;
            isShare = true;
        } else {
            GDAdsSettings settings = new GDGetAdsSettingSP(context).getSettings();
            isChild = settings.isChild;
            isShare = settings.isShare;
        }

        // The listener is called directly, before this method returns.
        listener.onResult(isChild, isShare);
    }

    public static void gamedreamerAdsTipWithCompletion(Context context, GamedreamerAdsTipWithCompletionListener listener) {
        // The tip dialog is skipped and the callback runs at once in three cases: gd_ads_tips is
        // "0", the stored flag says not to show the tip, or the settings were already saved as
        // shown.
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            // 不顯示
            GDToast.debugToast(context, "gd_ads_tips = 0");
            listener.onCallBack();
        } else {
            if (!new GDGetAdsSettingSP(context).getIsShowTip()) {
                GDToast.debugToast(context, "get is show tip return false");
                listener.onCallBack();
                return;
            }
            if (new GDGetAdsSettingSP(context).getSettings().isShow) {
                GDToast.debugToast(context, "ads was showed.");
                listener.onCallBack();
                return;
            }
            new GDAdsSettingDialog(context, (isChild, isShare) -> {
                GDToast.debugToast(context, isChild + "," + isShare);
                // The choice is saved with isShow true, so the next call returns at the isShow
                // check above without showing the dialog again.
                new GDGetAdsSettingSP(context).saveAdsSettings(new GDAdsSettings(isChild, isShare, true));
                listener.onCallBack();
            }).show();
        }
    }

    public static void gamedreamerNotificationPermissionRequest(Context context, GDNotificationPermissionRequestListener listener) {
        GDDebug.debug(context, "gamedreamerNotificationPermissionRequest");
        GDToast.debugToast(context, "gamedreamerNotificationPermissionRequest");
        // API level 33 is the Android release that made posting notifications a runtime
        // permission. Below it, the listener is told the permission is granted at once, with no
        // prompt.
        if (Build.VERSION.SDK_INT >= 33) {
            GDController.getInstance().setGDNotificationPermissionRequestListener(listener);
            GdNotificationPermissionRequestActivity.launch(context);
        } else {
            listener.onGranted();
        }
    }

    /**
     * True only for a non-null, non-empty string; gamedreamerGetBindData treats that as a bound
     * name.
     */
    private static boolean isStringNullable(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Shared by both check-server overloads. It sets isCheckServerCall, stores the context, keeps
     * the map's "serverCode" value in sServerCode and opens the check screen with the map. A map
     * without that key stores null.
     */
    private static void launchCheckUserServerActivity(Context context, HashMap<String, String> paramsMap) {
        // 防呆
        GDApiCallUtil.getInstance().isCheckServerCall = true;

        GDController.getInstance().setCurrentContext(context);

        String serverCodeValue = paramsMap.get("serverCode");
        sServerCode = serverCodeValue;
        launchActivity(context, GdCheckUserServerActivity.class, paramsMap);
    }

    // ============================================================
    // 辅助方法：启动 Activity（通过 Intent 传递数据）
    // ============================================================
    private static void launchActivity(Context context, Class<?> cls, HashMap<String, String> paramsMap) {
        // The map goes into a Bundle as a Serializable under PROXY_INTENT_DATA. The other
        // overloads use the same key with a String array or a String, so the target has to read it
        // with the matching getter.
        Intent kvIntent = new Intent(context, cls);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", paramsMap);
        kvIntent.putExtras(bundle);
        // After starting, the Context is cast to Activity so the transition animation can be
        // turned off with (0, 0); a Context that is not an Activity fails this cast.
        context.startActivity(kvIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Passes the bind types as a String array extra; only gamedreamerBind uses this overload.
     */
    private static void launchActivity(Context context, Class<?> cls, String[] strings) {
        Intent kvIntent = new Intent(context, cls);
        kvIntent.putExtra("PROXY_INTENT_DATA", strings);
        context.startActivity(kvIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Carries the JSON text built by GDUtil for the Facebook share, invite and friend-list
     * screens.
     */
    private static void launchActivity(Context context, Class<?> cls, String string) {
        Intent kvIntent = new Intent(context, cls);
        kvIntent.putExtra("PROXY_INTENT_DATA",string);
        context.startActivity(kvIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }
    /**
     * Bare variant with no extras; its callers set what the screen needs on GDController or on
     * static fields first.
     */
    private static void launchActivity(Context context, Class<?> cls) {
        Intent kvIntent = new Intent(context, cls);
        context.startActivity(kvIntent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * The lifecycle hooks forward to handlerAD with null params and codes 1 to 5, in the order
     * start, resume, pause, stop, destroy.
     */
    public static void onStart(Activity activity) {
        GDController.getInstance().handlerAD(activity, 1, null);
    }

    public static void onResume(Activity activity) {
        GDController.getInstance().handlerAD(activity, 2, null);
    }

    public static void onPause(Activity activity) {
        GDController.getInstance().handlerAD(activity, 3, null);
    }

    public static void onStop(Activity activity) {
        GDController.getInstance().handlerAD(activity, 4, null);
    }

    public static void onDestroy(Activity activity) {
        GDController.getInstance().handlerAD(activity, 5, null);
    }

    /**
     * Always returns true and reads no state.
     */
    public static boolean onBackPressed() {
        return true;
    }
}
