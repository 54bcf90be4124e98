/*
 * Starts AppsFlyer attribution and builds invite links. init reads the AppsFlyer key from
 * resources and stores it in config. With a non-empty key it registers a conversion listener, sets
 * the invite OneLink and starts the SDK. Invite attribution data, whether from a deferred install
 * or a direct open, is merged into the static sAfConversionMap. The first time each
 * invite_event_key is seen, a CacheBean is saved and GDActiveInviteService is started.
 * buildInviteLink returns a generated invite URL through BuildInviteLinkListener. The class also
 * has two Base64 helpers.
 */
package com.gd.sdk.appsflyer;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.gd.sdk.GDLib;
import com.gd.sdk.appsflyer.dto.CacheBean;
import com.gd.sdk.appsflyer.service.GDActiveInviteService;
import com.gd.sdk.sp.GDAFActiveInviteSharedPreferences;
import com.gd.sdk.sp.GDDebugSharedPreferences;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GDAppsFlyer {
    private static final String TAG = "IXBEVEL_AppsFlyer";
    /**
     * Created only in init, so any callback or Util.buildCallBackBean that runs before init finds
     * it null. It collects keys across every attribution callback and never removes any, so values
     * from an earlier invite stay until a later one overwrites them.
     */
    public static Map<String, Object> sAfConversionMap;

    public static void init(Context application) {
        Log.d(TAG, "init start.");
        sAfConversionMap = new HashMap<>();
        String appsflyerKey = ResLoader.getString(application, "gd_appsflyer_key");
        GDLib.getInstance().getConfigSP(application).setAppsflyerKey(appsflyerKey);
        // With an empty key, no listener is registered and the SDK is not started. Only the error
        // entry in the else branch is recorded.
        if (!appsflyerKey.isEmpty()) {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    for (String attrName : map.keySet()) {
                        Log.d(TAG, "Conversion attribute: " + attrName + " = " + map.get(attrName));
                    }
                    // If af_status or is_first_launch is missing, requireNonNull throws a
                    // NullPointerException inside the callback. Only a non-organic first launch
                    // that carries invite_event_key is passed on as a deferred deep link.
                    if (Objects.requireNonNull(map.get("af_status")).toString().equals("Non-organic")) {
                        if (Objects.requireNonNull(map.get("is_first_launch")).toString().equals("true")) {
                            Log.i(TAG, "Conversion: First Launch");
                            if (map.containsKey("invite_event_key")) {    //deferred deep linking
                                Log.i(TAG, "Conversion: This is deferred deep linking.");
                                Map<String, String> tempMap = new HashMap<>();
                                for (Map.Entry<String, Object> entry : map.entrySet()) {
                                    // String.valueOf turns every value into text, so
                                    // onAppOpenAttribution sees the same shape as a direct open. A
                                    // Boolean true becomes "true", and a null value becomes
                                    // "null".
                                    tempMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                                }
                                onAppOpenAttribution(tempMap);
                            } else {
                                Log.i(TAG, "Conversion: This is not deferred deep linking.");
                            }
                        } else {
                            Log.i(TAG, "Conversion: Not First Launch");
                        }
                    } else {
                        Log.i(TAG, "Conversion: This is an organic install.");
                    }
                }

                @Override
                public void onConversionDataFail(String s) {
                    Log.e(TAG, "onConversionDataFail: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    // Direct opens do not carry is_first_launch. Deferred data forwarded from
                    // onConversionDataSuccess always has it.
                    if (!map.containsKey("is_first_launch")) {
                        Log.i(TAG, "onAppOpenAttribution: This is NOT deferred deep linking");
                    }

                    //資料來源分兩種：deferred f/ apps flyer conversion ; current app open f/ onAppOpenAttribution
                    for (String attrName : map.keySet()) {
                        String deeplinkAttr = attrName + " = " + map.get(attrName);
                        Log.d(TAG, "Deeplink attribute: " + deeplinkAttr);
                    }
                    Log.i(TAG, "onAppOpenAttribution: Deep linking into " + map.get("deep_link_value"));
                    // The merge must happen before buildCallBackBean below, because that method
                    // reads its fields from sAfConversionMap rather than from this map.
                    sAfConversionMap.putAll(map);

                    //check + prepare cached data for the next action to be called.
                    String inviteEventKey = (String) sAfConversionMap.get("invite_event_key");
                    Log.i(TAG, "inviteEventKey: {" + inviteEventKey + "}");
                    boolean isKeyExist = false;
                    // The lookup uses equals; a null inviteEventKey marks no invite and is never
                    // cached.
                    Map<String, CacheBean> cacheMap = new GDAFActiveInviteSharedPreferences(application).getCacheMap();
                    for (String key : cacheMap.keySet()) {
                        if (key.equals(inviteEventKey)) {
                            isKeyExist = true;
                            break;
                        }
                    }
                    Log.i(TAG, "isKeySaved = {" + isKeyExist + "}");
                    // Each event key is saved at most once. The callback service starts only after
                    // the new CacheBean has been written, so it can find the entry.
                    if (!isKeyExist && inviteEventKey != null) { //prevent over counting!!
                        CacheBean cacheBean = new CacheBean();
                        cacheBean.mEventKey = inviteEventKey;
                        cacheBean.mCallbackBean = Util.buildCallBackBean(application);
                        new GDAFActiveInviteSharedPreferences(application).saveCacheBeanToMap(cacheBean);
                        GDActiveInviteService.startActionCallBack(application);
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    Log.e(TAG, "onAttributionFailure: " + s);
                }
            };

            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().init(appsflyerKey, conversionListener, application);
            String appInviteOneLinkId = "";
            try {
                appInviteOneLinkId = ResLoader.getString(application, "gd_app_invite_one_link_id");
            } catch (Exception ex) {
                Log.e(TAG, "沒找到 gd_app_invite_one_link_id值，AF邀請功能受限。");
            }
            // Only the exact text "0" turns off invite OneLink. Any other value, including the
            // initial value kept when the lookup throws, is passed to setAppInviteOneLink.
            if (appInviteOneLinkId.equals("0")) {
                Log.i(TAG, "appInviteOneLinkId為0，AF邀請不啟用，功能受限。");
            } else {
                AppsFlyerLib.getInstance().setAppInviteOneLink(appInviteOneLinkId);
            }
            // start is called last, after init and the OneLink setting, so the SDK starts with
            // both in place.
            AppsFlyerLib.getInstance().start(application);

            // Records that AppsFlyer init ran, with the key used, in the debug preferences.
            GDDebugSharedPreferences sp = new GDDebugSharedPreferences(application);
            sp.addRequiredMethod(GDDebugSharedPreferences.GD_AF_INIT,
                    GDDebugSharedPreferences.GD_AF_INIT_EXPLAIN,
                    "{key:" + appsflyerKey + ", event:init}");
        } else {
            GDDebugSharedPreferences sp = new GDDebugSharedPreferences(application);
            sp.addRequiredMethod(GDDebugSharedPreferences.GD_AF_INIT,
                    GDDebugSharedPreferences.GD_AF_INIT_EXPLAIN,
                    "{媒体数据出错！！请联系我方技术}");
        }
    }

    /**
     * Puts the inviter's user, server, role, machine and event details into the link as
     * parameters. These are the same keys that buildCallBackBean later reads back on the invitee's
     * side. Generation is asynchronous, and the listener receives exactly one result per response.
     */
    public static void buildInviteLink(Context context, String userId, String server, String roleId, String roleName, String eventKey, String eventValue, String channel, String machineId, final BuildInviteLinkListener listener) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);
        linkGenerator.setReferrerUID(userId);//邀請人用戶 ID
        linkGenerator.setChannel(channel);//Marketing channel for the app invite. Ex: Twitter
        linkGenerator.addParameter("inviter_server_code", server);//邀請人區代
        linkGenerator.addParameter("inviter_role_id", roleId);//邀請人角色 ID
        linkGenerator.addParameter("inviter_role_name", roleName);//邀請人角色名稱
        linkGenerator.addParameter("invite_event_key", eventKey);
        // invite_event_value is optional. It is left out when null or empty, and buildCallBackBean
        // then reads it as null.
        if (eventValue != null && !eventValue.isEmpty())
            linkGenerator.addParameter("invite_event_value", eventValue);
        linkGenerator.addParameter("invite_machine_id", machineId);//邀請人機種 ID
        linkGenerator.generateLink(context, new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG, "生成AppsFlyer邀請鏈接成功。");
                // A link with no "?" is treated as a short link with no query. It gets
                // af_force_deeplink=true appended, so a link ending in /abc becomes
                // /abc?af_force_deeplink=true. A link that already has a query is passed through
                // unchanged.
                if (!s.contains("?")) {
                    Log.i(TAG, "AF生成短鏈接，添加af_force_deeplink=true");
                    // The "\\r" and "\\n" literals match a backslash followed by r or n, not
                    // actual control characters. Real line breaks at the ends are removed by trim.
                    s = s.trim()
                            .replace("\\r", "")
                            .replace("\\n", "")
                            + "?af_force_deeplink=true";
                }
                listener.onResult(true, s, "Build Invite Link Success");
                // The invite is logged for the channel only after the listener has received the
                // link.
                ShareInviteHelper.logInvite(context.getApplicationContext(), channel, null);
            }

            @Override
            public void onResponseError(String s) {
                Log.e(TAG, "onResponseError: {" + s + "}");
                // On failure the link is null, and msg carries the SDK's error text.
                listener.onResult(false, null, s);
            }
        });
    }

    public interface BuildInviteLinkListener {
        void onResult(boolean isBuildSuccess, String link, String msg);
    }

    public static String base64Encode(String s) {
        // Uses the platform default charset in both directions. NO_WRAP leaves out line breaks, so
        // "hi" encodes to "aGk=".
        return new String(Base64.encode(s.getBytes(), Base64.NO_WRAP));//base64編碼
    }

    public static String base64Decode(String s) {
        String result = "";
        try {
            // Malformed input makes Base64.decode throw. The exception is caught, and an empty
            // string is returned instead.
            result = new String(Base64.decode(s.getBytes(), Base64.NO_WRAP));//base64解碼
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
