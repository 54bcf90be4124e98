/*
 * Fans SDK and game events out to several analytics back ends. Most static methods read the
 * gd_platform string resource and a machine id, report the event to GDFirebaseAnalytics, and log
 * the same data to AppsFlyer as a map. They also log it to a Facebook AppEventsLogger as a Bundle,
 * but only when the Facebook SDK is already initialized. An instance works through one lazily
 * created GDEventAction: the constructor logs start events at once, and handlerAD turns numbered
 * Messages from the game client into lifecycle hooks, game events or internal event types. The
 * purchase methods set the AppsFlyer currency code right before logging.
 */
package com.gd.sdk.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gd.platform.action.GDEventAction;
import com.gd.platform.constant.GDEventTypeNum;
import com.gd.platform.view.GDTip;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.firebase.analytics.GDFirebaseAnalytics;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.sdk.tapdb.GDTapDB;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * 主要负责广告相关的初始化和事件通知
 *
 */
public class GDAD {
    /**
     * Key for the device's machine id in both the AppsFlyer map and the Facebook Bundle; every
     * static method adds it only when GDUtil.getMachineID returns a non-empty string.
     */
    public static final String AD_MACHINE_ID = "machineId";
    /**
     * Key for the gd_platform string resource value, which every static method puts into its
     * AppsFlyer map and Facebook Bundle.
     */
    public static final String AD_PLATFORM = "platform";

    /**
     * Activity given at construction and used only by init; the handler instead works with the
     * Activity or Context carried in each Message.
     */
    private final Activity activity;

    /**
     * Created on the first getEventAction call and reused after that. Because init runs first, it
     * is built from the constructor's activity, and contexts passed later never replace it.
     */
    private GDEventAction eventAction;

    /**
     * Building an instance sends the start events right away through init. handlerAD is already
     * set up by its field initializer before init runs.
     */
    public GDAD(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        // This first call creates the shared GDEventAction from the activity. The START event is
        // logged before the AppsFlyer config event and the advertising start event.
        getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START, null);

        // The AppsFlyer key, read from the config preferences, is the only entry in the
        // APPSFLYER_CONFIG event's parameter map.
        Map<String, Object> eventParm = new HashMap<String, Object>();
        eventParm.put("appsflyerKey", GDLib.getInstance().getConfigSP(activity).getAppsflyerKey());
        getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_APPSFLYER_CONFIG, eventParm);

        // advStartEvent takes the activity itself rather than one of the event type codes used
        // above.
        getEventAction(activity).advStartEvent(activity);
    }

    /**
     * Reports the first-open event to Firebase, AppsFlyer and Facebook
     **/
    public static void adFirstOpenEvent(Context context) {
        // Firebase is told first and needs neither platform nor machine id. The gd_platform lookup
        // is not wrapped in a try/catch here, so any exception it raises propagates and skips the
        // AppsFlyer and Facebook events.
        GDFirebaseAnalytics.getInstance().firstOpenEvent();
        String platform = ResLoader.getString(context, "gd_platform");
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        Map<String, Object> FirstOpenMapParam = new HashMap<String, Object>();
        FirstOpenMapParam.put(AD_PLATFORM, platform);
        // An empty machine id is left out rather than sent as an empty value; the Facebook Bundle
        // below follows the same rule.
        if (!machineId.isEmpty()) {
            FirstOpenMapParam.put(AD_MACHINE_ID, machineId);
        }
        AppsFlyerLib.getInstance().logEvent(context, "gd_first_open", FirstOpenMapParam);
        // When the SDK is not initialized, Facebook logging is skipped, not deferred; AppsFlyer is
        // logged either way.
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("gd_first_open", params);
        }
    }

    /**
     * Reports a role entering the game. Firebase gets role id, name and server code, while
     * AppsFlyer and Facebook receive start_game with those three, userid, machine id and platform.
     * Unlike the later role methods, userId comes from the caller rather than from GDLib's stored
     * user info.
     */
    public static void adStartGame(Context context, String roleId, String roleName, String serverCode, String userId) {
        String deviceID = GDUtil.getMachineID(context);
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().startGameEvent(roleId, roleName, serverCode);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("servercode", serverCode);
        // userid is included only for a non-null userId, in both the map and the Bundle.
        if (userId != null) {
            map.put("userid", userId);
        }
        if (!deviceID.isEmpty()) {
            map.put(AD_MACHINE_ID, deviceID);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "start_game", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            params.putString("roleid", roleId);
            params.putString("rolename", roleName);
            params.putString("servercode", serverCode);
            if (!deviceID.isEmpty()) {
                params.putString(AD_MACHINE_ID, deviceID);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("start_game", params);
        }
    }


    /**
     * Reports a completed login. The AppsFlyer and Facebook event is af_login and uses the key
     * login_type, whereas startLogin and clickLoginEvent send the same value under loginType.
     */
    public static void adLoginEvent(Context context, String isFirst, String userId, String loginType, String loginViewType) {
        String platform = null;

        // If reading gd_platform throws, the stack trace is printed and the method returns before
        // Firebase, AppsFlyer, Facebook or TapDB is told. openSdkStartViewEvent through
        // clickLoginEvent use the same pattern.
        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // Firebase receives the raw arguments, including a userId that may be null.
        GDFirebaseAnalytics.getInstance().loginEvent(isFirst, userId, loginType, loginViewType);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("login_type", loginType);
        map.put("isFirst", isFirst);
        map.put("loginViewType", loginViewType);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "af_login", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("login_type", loginType);
            params.putString("isFirst", isFirst);
            params.putString("loginViewType", loginViewType);
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("af_login", params);
        }

        // TapDB is given the user id last, after the three analytics events. It is called even
        // when userId is null, because only the map and Bundle entries are guarded.
        GDTapDB.setUserId(userId);
    }

    /**
     * Reports that the SDK start view was opened, as open_sdk_startview carrying isFirst, machine
     * id and platform.
     */
    public static void openSdkStartViewEvent(Context context, String isFirst) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        GDFirebaseAnalytics.getInstance().openSdkStartViewEvent(isFirst);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "open_sdk_startview", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("isFirst", isFirst);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("open_sdk_startview", params);
        }
    }

    /**
     * Reports the SDK plugin step finishing as sdk_plugin_finish, with the same payload as
     * openSdkStartViewEvent.
     */
    public static void sdkPluginFinish(Context context, String isFirst) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        GDFirebaseAnalytics.getInstance().sdkPluginFinish(isFirst);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_plugin_finish", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("isFirst", isFirst);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("sdk_plugin_finish", params);
        }
    }

    /**
     * Reports the start view finishing as sdk_startview_finish, with the same payload shape as the
     * two methods above.
     */
    public static void sdkStartViewFinish(Context context, String isFirst) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        GDFirebaseAnalytics.getInstance().sdkStartViewFinish(isFirst);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_startview_finish", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("isFirst", isFirst);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("sdk_startview_finish", params);
        }
    }

    /**
     * Reports the login view being shown. The AppsFlyer and Facebook event name is
     * show_sdk_loginview, which differs from the method name, and loginViewType is sent beside
     * isFirst.
     */
    public static void openLoginView(Context context, String isFirst, String loginViewType) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        GDFirebaseAnalytics.getInstance().openLoginView(isFirst, loginViewType);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        map.put("loginViewType", loginViewType);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "show_sdk_loginview", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("isFirst", isFirst);
            params.putString("loginViewType", loginViewType);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("show_sdk_loginview", params);
        }
    }

    /**
     * Reports a login attempt starting, as sdk_start_login with isFirst, loginType, loginViewType,
     * machine id and platform.
     */
    public static void startLogin(Context context, String isFirst, String loginType, String loginViewType) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        // Firebase takes loginViewType before loginType, the reverse of this method's parameter
        // order, so the two must not be swapped when editing this call.
        GDFirebaseAnalytics.getInstance().startLogin(isFirst, loginViewType, loginType);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("isFirst", isFirst);
        map.put("loginType", loginType);
        map.put("loginViewType", loginViewType);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "sdk_start_login", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("isFirst", isFirst);
            params.putString("loginType", loginType);
            params.putString("loginViewType", loginViewType);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("sdk_start_login", params);
        }
    }

	/**
	 * Reports a tap on a login option as click_login. Only loginType, machine id and platform are
	 * sent, with no isFirst flag.
	 */
	public static void clickLoginEvent(Context context, String loginType) {
        String platform = null;

        try {
            platform = ResLoader.getString(context, "gd_platform");
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        GDFirebaseAnalytics.getInstance().clickLoginEvent(loginType);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginType", loginType);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "click_login", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("loginType", loginType);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("click_login", params);
        }
    }

    public static void adCreateRole(Context context, String roleId, String roleName) {
        // From here on, gd_platform is read without the try/catch used by the login methods, so a
        // lookup failure would propagate to the caller before anything is sent.
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().newRoleEvent(roleId, roleName);
        // The user id comes from GDLib's stored user info, not from a parameter.
        // getUserInfo(context) is dereferenced directly, so these methods expect user info to be
        // present; adGameEvent is the only method here that checks it for null.
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleid", roleId);
        map.put("rolename", roleName);
        map.put("userid", userId);
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "create_role", map);

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("roleid", roleId);
            params.putString("rolename", roleName);
            params.putString("userid", userId);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("create_role", params);
        }

    }

    public static void adSaveRole(Context context, String roleid, String rolename, String servercode) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().saveRoleEvent(roleid, rolename, servercode);
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        // The servercode argument is sent under the key rolelevel to AppsFlyer and Facebook,
        // whereas Firebase receives it as its third argument.
        map.put("rolelevel", servercode);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "save_role", map);
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("roleid", roleid);
            params.putString("rolename", rolename);
            params.putString("rolelevel", servercode);
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("save_role", params);
        }

    }

    /**
     * Reports entering the payment center as enter_payment, carrying only userid (when non-null),
     * machine id and platform.
     */
    public static void adEnterPayment(Context context) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().enterSDKPayCenterEvent();
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "enter_payment", map);

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("enter_payment", params);
        }

    }
	
	/**
	 * Reports a purchase counted in points and priced in TWD. epoint becomes af_revenue and the
	 * Facebook purchase amount, while protype and paySN go only to Firebase. For epoint 300,
	 * AppsFlyer gets af_revenue 300 in TWD, the debug record stores {epoint:300}, and Facebook, if
	 * initialized, logs 300 TWD.
	 */
	public static void adPurchaseEvent(Context context, int epoint, String protype, String paySN) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().purchaseEvent(epoint, protype, paySN);
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        // af_revenue is stored as the Integer epoint; the string overload below stores the payment
        // text instead.
        map.put("af_revenue", epoint);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        // The currency code is a setting on the shared AppsFlyer instance, so it is set right
        // before every af_purchase log. Without this, a currency set by an earlier call of the
        // string overload would carry over.
        AppsFlyerLib.getInstance().setCurrencyCode("TWD");
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", map);

        // Each purchase also leaves an entry in GDDebugSharedPreferences under GD_AF_PURASE, with
        // a short text describing the amount.
        GDDebugSharedPreferences debugSharedPreferences = new GDDebugSharedPreferences(context);
        debugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_AF_PURASE,
                GDDebugSharedPreferences.GD_AF_PURASE_EXPLAIN, "{epoint:" + epoint + "}");

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logPurchase(BigDecimal.valueOf(epoint), Currency.getInstance("TWD"), params);
        }

    }

    /**
     * Overload taking an explicit currency code and an amount in text form. payment goes to
     * AppsFlyer as the string itself, and AppsFlyer's currency comes from the caller.
     */
    public static void adPurchaseEvent(Context context, String protype, String currency, String payment, String paySN) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().purchaseEvent(protype, currency, payment, paySN);
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("af_revenue", payment);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", map);

        GDDebugSharedPreferences debugSharedPreferences = new GDDebugSharedPreferences(context);
        // For currency USD and payment 4.99, the debug text is {幣種：USD,金額4.99}.
        debugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_AF_PURASE,
                GDDebugSharedPreferences.GD_AF_PURASE_EXPLAIN,
                String.format("{幣種：%s,金額%s}", currency, payment));

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            // payment must parse as a double and currency must be an ISO 4217 code. Otherwise
            // parseDouble or Currency.getInstance throws here, after AppsFlyer and the debug
            // record have already been written. A payment of "4.99" becomes BigDecimal 4.99.
            logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(payment)), Currency.getInstance(currency), params);
        }

    }

    /**
     * Reports a web payment in points, priced in TWD like the int overload of adPurchaseEvent.
     * Firebase receives empty strings for protype and paySN. The debug text is tagged
     * event:thirdPurchase, e.g. {event:thirdPurchase, epoint:150} for epoint 150.
     */
    public static void adWebPayEvent(Context context, int epoint) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().purchaseEvent(epoint, "", "");
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put("af_revenue", epoint);
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().setCurrencyCode("TWD");
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", map);

        GDDebugSharedPreferences debugSharedPreferences = new GDDebugSharedPreferences(context);
        debugSharedPreferences.addRequiredMethod(GDDebugSharedPreferences.GD_AF_PURASE,
                GDDebugSharedPreferences.GD_AF_PURASE_EXPLAIN,
                "{event:thirdPurchase, epoint:" + epoint + "}");

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logPurchase(BigDecimal.valueOf(epoint), Currency.getInstance("TWD"), params);
        }

    }

    /**
     * Reports a successful share. The event name sent to AppsFlyer and Facebook is simply share,
     * with role id, role name, userid, machine id and platform.
     */
    public static void adFacebookShareEvent(Context context, String roleid, String rolename) {
        String platform = ResLoader.getString(context, "gd_platform");

        GDFirebaseAnalytics.getInstance().shareSuccessEvent(roleid, rolename);
        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, "share", map);

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            params.putString("roleid", roleid);
            params.putString("rolename", rolename);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent("share", params);
        }
    }

    /**
     * Reports a new child account registration, with type selecting the event name. 0 gives
     * gd_child_reg_phone, and any other value, e.g. 1 or -1, gives gd_child_reg_email. The same
     * name is also Firebase's account argument.
     */
    public static void adRegNewAccountEvent(Context context, int type, String roleid, String rolename) {
        String platform = ResLoader.getString(context, "gd_platform");

        String userId = GDLib.getInstance().getUserInfo(context).getUserid();
        String accountEnable = "gd_child_reg_email";
        if (type == 0) {
            accountEnable = "gd_child_reg_phone";
        }
        GDFirebaseAnalytics.getInstance().regNewAccountEvent(userId, accountEnable, roleid, rolename);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("roleid", roleid);
        map.put("rolename", rolename);
        if (userId != null) {
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        AppsFlyerLib.getInstance().logEvent(context, accountEnable, map);

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            params.putString("roleid", roleid);
            params.putString("rolename", rolename);
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent(accountEnable, params);
        }
    }

    /**
     * Forwards an arbitrary game event under the caller's event name. The caller's map is modified
     * in place, gaining userid, machineId and platform. Firebase is called last, so it receives
     * that enriched map. Facebook receives only userid, machine id and platform, not the caller's
     * own entries.
     */
    public static void adGameEvent(Context context, String event, Map<String, Object> map) {
        String platform = ResLoader.getString(context, "gd_platform");

        // A null map is replaced so the additions below have a map to write into; in that case the
        // caller sees none of the added keys.
        if (map == null) {
            map = new HashMap<String, Object>();
        }
        GDInfoUser userInfo = GDLib.getInstance().getUserInfo(context);
        String userId = null;
        // userid is added only when stored user info exists. A null id from existing info still
        // goes into the map but is kept out of the Bundle by the check below.
        if (userInfo != null) {
            userId = userInfo.getUserid();
            map.put("userid", userId);
        }
        //Get Machine ID
        String machineId = GDUtil.getMachineID(context);
        if (!machineId.isEmpty()) {
            map.put(AD_MACHINE_ID, machineId);
        }
        map.put(AD_PLATFORM, platform);
        // The event name is passed unchanged to AppsFlyer, Facebook and Firebase.
        AppsFlyerLib.getInstance().logEvent(context, event, map);

        if (FacebookSdk.isInitialized()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            if (userId != null) {
                params.putString("userid", userId);
            }
            if (!machineId.isEmpty()) {
                params.putString(AD_MACHINE_ID, machineId);
            }
            params.putString(AD_PLATFORM, platform);
            logger.logEvent(event, params);
        }

        GDFirebaseAnalytics.getInstance().sendEvent(event, map);
    }

    /**
     * 与游戏客户端构建的消息通道 处理相关的消息事件
     **/
    @SuppressLint("HandlerLeak")
    public Handler handlerAD = new Handler() {

        // The no-argument Handler constructor runs during field initialization, so messages are
        // handled on the thread that constructed this GDAD, which needs a Looper. For codes 1 to
        // 5, obj is the Activity itself. For 6 to 9, 15 and 16 it is a Map with an Activity under
        // activity, and for 13, 14, 17 and 18 a Map with a Context under context. Other codes are
        // ignored, and a wrong obj type fails the cast.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int id = message.what;

            switch (id) {
                case 1: {
                    // Codes 1 to 5 call the lifecycle hooks below, which are empty here.
                    Activity activity = (Activity) (message.obj);
                    onStart(activity);
                }
                break;

                case 2: {
                    Activity activity = (Activity) (message.obj);
                    onResume(activity);
                }
                break;

                case 3: {
                    Activity activity = (Activity) (message.obj);
                    onPause(activity);
                }
                break;

                case 4: {
                    Activity activity = (Activity) (message.obj);
                    onStop(activity);
                }
                break;

                case 5: {
                    Activity activity = (Activity) (message.obj);
                    onDestroy(activity);
                }
                break;

                case 6: {
                    // Code 6 carries the event name under event and an optional parameter map
                    // under mapEvent; an absent mapEvent stays null.
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));
                    String event = (String) map.get("event");
                    Map<String, Object> mapEvent = null;
                    if (map.containsKey("mapEvent")) {
                        mapEvent = (Map<String, Object>) map.get("mapEvent");
                    }

					// event must be non-null, because equals is called on it. These three events
					// need a non-empty af_key entry; if it is missing, null or empty, a GDTip
					// dialog shows, e.g. vip_level:no params. The break then exits the whole
					// switch, so onGameEvent is never reached. Other names are forwarded even with
					// a null mapEvent.
					if (event.equals("af_level_achieved") || event.equals("active_days") ||
							event.equals("vip_level")) {
						if (mapEvent == null || mapEvent.get("af_key") == null ||
								mapEvent.get("af_key").equals("")) {
							GDTip gudidaDialog = new GDTip(activity);
		                    gudidaDialog.setMessageStr(event + ":no params")
		                            .setOnSingleListener("gd_ok", new GDTip.SingleListener() {
		                                // The dialog's positive button only dismisses it; nothing
		                                // is retried or logged.
		                                @Override
		                                public void onPositive() {
		                                }
		                            }).show();
		                    break;
						}
					}

                    onGameEvent(activity, event, mapEvent);
                }
                break;

                case 7: {

                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));

                    // Code 7 logs CREATE_ROLE and then SELECT_ROLE, recording both steps in that
                    // order; code 8 below logs only SELECT_ROLE.
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_CREATE_ROLE, null);
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SELECT_ROLE, null);
                }
                break;

                case 8: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SELECT_ROLE, null);
                }
                break;

                case 9: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));
                    // Code 9 also records the start-game call in GDDebugSharedPreferences, with no
                    // extra detail text.
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_START_GAME_FOR_RECORD, null);

                    GDDebugSharedPreferences debugSharedPreferences = new GDDebugSharedPreferences(activity);
                    debugSharedPreferences
                            .addRequiredMethod(GDDebugSharedPreferences.GD_EVENT_START_GAME,
                                    GDDebugSharedPreferences.GD_EVENT_START_GAME_EXPLAIN, null);
                }
                break;

                case 13: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    // Codes 13, 14, 17 and 18 look up key context and accept any Context, not only
                    // an Activity.
                    Context context = (Context) (map.get("context"));
                    getEventAction(context).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_LOGIN_ERROR, null);
                }
                break;

                case 14: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Context context = (Context) (map.get("context"));
                    getEventAction(context).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_COMMENT_ON, null);
                }
                break;
                case 15: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));
                    // Codes 15 and 16 log the plugin-finish and start-view-finish event types
                    // through GDEventAction; they do not call the static methods with similar
                    // names.
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SDK_PLUGIN_FINISH, null);
                }
                break;
                case 16: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Activity activity = (Activity) (map.get("activity"));
                    getEventAction(activity).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SDK_START_VIEW_FINISH, null);
                }
                break;
                case 17: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Context context = (Context) (map.get("context"));
                    getEventAction(context).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SINGLE_PAY_WEB_START, null);
                }
                break;
                case 18: {
                    Map<String, Object> map = (Map<String, Object>) message.obj;
                    Context context = (Context) (map.get("context"));
                    getEventAction(context).handlerLogEvent(GDEventTypeNum.GD_EVENT_TYPE_SINGLE_PAY_WEB_SUCCESS, null);
                }
                break;
            }
        }
    };

	/**
	 * Passes a game event to the shared GDEventAction; the handler calls it for code 6 only after
	 * the af_key check passes.
	 */
	public void onGameEvent(Context context, String event, Map<String, Object> mapEvent) {
        getEventAction(context).gameEvent(event, mapEvent);
    }

    /**
     * Lifecycle hooks invoked by handler codes 1 to 5. They are empty here, and a subclass can
     * override them to react.
     */
    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Gives the game client the Handler to which it posts the numbered messages handled above.
     */
    public Handler getHandlerAD() {
        return handlerAD;
    }

    /**
     * Lazy accessor. The first call builds the GDEventAction from its context and calls
     * setContextInit on it. Later calls return that same object and ignore their context argument.
     */
    private GDEventAction getEventAction(Context context) {
        if (eventAction == null) {
            eventAction = new GDEventAction(context);
            eventAction.setContextInit(context);
        }
        return eventAction;
    }
}
