/*
 * Static Android helpers shared across the SDK. They read device state (orientation, active
 * network, a saved machine code), pick a UI locale from stored settings or the system default and
 * apply it, serialize objects to JSON with fastjson, and build a Base64-packed web payment URL
 * from the current user, role and server. The class keeps one piece of state, a cached first-open
 * preferences object. isFirstInstall creates it and setInstalledState consumes it, so those two
 * are meant to be called in that order. getWebPayUrl relies on getLanguage for its language
 * parameter, while setLanguage changes the app's Resources configuration in place.
 */
package com.gd.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDDomains;
import com.gd.platform.util.GDTimeUtil;
import com.gd.sdk.GDLib;
import com.gd.sdk.IXBEVEL;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.sp.GDFirstOpenSharedPreferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class GDUtil {
    /**
     * Set by isFirstInstall and cleared once setInstalledState saves through it; while it is null,
     * setInstalledState builds a fresh preferences object instead.
     */
    private static GDFirstOpenSharedPreferences sSharePreferences;

    /**
     * True only when the context's current configuration is landscape; portrait and undefined
     * orientation both give false.
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String byteArrayToHex(byte[] a) {
        // Each byte becomes exactly two uppercase hex characters, so the capacity is twice the
        // input length; an empty array returns an empty string.
        StringBuilder sb = new StringBuilder(a.length * 2);

        for (int i = 0; i < a.length; i++) {
            // OR-ing with 0x100 forces a three-digit hex string, so substring(1, 3) always keeps
            // two digits including any leading zero: byte 0x0A gives 0x10A, then "10a", then "0A";
            // byte -1 masks to 0xFF, then 0x1FF, "1FF", "FF".
            sb.append(Integer.toHexString((a[i] & 0xFF | 0x100)).toUpperCase().substring(1, 3));
        }

        return sb.toString();
    }

    public static boolean isFirstInstall(Context context) {
        // Keeps the preferences object in the static field so that a later setInstalledState saves
        // through this same instance.
        sSharePreferences = new GDFirstOpenSharedPreferences(context);
        return sSharePreferences.getIsFirstOpen();
    }

    public static void setInstalledState(Context context) {
        if (sSharePreferences != null) {
            // Clearing the field after saving means any further call takes the else branch and
            // saves through a new preferences object.
            sSharePreferences.save();
            sSharePreferences = null;
        } else {
            new GDFirstOpenSharedPreferences(context).save();
        }
    }

    public static void setSwitchLanguage(Context context, String switchLanguage) {
        GDLib.getInstance().getConfigSP(context).setSwitchLanguage(switchLanguage);
        // Stores the override first, because setLanguage reads the switch language before anything
        // else and so applies it at once.
        setLanguage(context);
    }

    public static String getSwitchLanguage(Context context) {
        return GDLib.getInstance().getConfigSP(context).getSwitchLanguage();
    }

    public static void setLanguage(Context context) {
        String language = null;

        // Priority is a non-empty switch language, then the stored config language, then the
        // system locale; an empty switch value counts as unset.
        if (getSwitchLanguage(context) != null && !getSwitchLanguage(context).isEmpty()) {
            language = getSwitchLanguage(context);
        } else {
            language = GDLib.getInstance().getConfigSP(context).getLanguage();
        }

        if (language == null) {
            String syatemlocal = Locale.getDefault().toString();

            String[] stringArray = syatemlocal.split("_");

            // Locale strings such as "zh_CN_#Hans" split into three or more parts, and only
            // language and country are kept. zh_HK is folded into zh_TW, and any pair outside the
            // supported list, for example fr_FR, falls back to en_US.
            if (stringArray.length > 1) {
                syatemlocal = stringArray[0] + "_" + stringArray[1];
                if (syatemlocal.equalsIgnoreCase("zh_HK")) {
                    syatemlocal = "zh_TW";
                }

                if (syatemlocal.equalsIgnoreCase("zh_CN")
                    || syatemlocal.equalsIgnoreCase("zh_TW")
                    || syatemlocal.equalsIgnoreCase("en_US")
                    || syatemlocal.equalsIgnoreCase("ko_KR")
                    || syatemlocal.equalsIgnoreCase("th_TH")
                    || syatemlocal.equalsIgnoreCase("id_ID")
                    || syatemlocal.equalsIgnoreCase("ja_JP")) {
                    language = syatemlocal;
                } else {
                    language = "en_US";
                }
            } else {
                // A language-only locale such as "ko" is matched against the language part of each
                // supported code and expanded to the full code, here ko_KR; any unmatched language
                // falls back to en_US.
                if (stringArray[0].equalsIgnoreCase("en_US".split("_")[0])) {
                    language = "en_US";
                } else if (stringArray[0].equalsIgnoreCase("ko_KR".split("_")[0])) {
                    language = "ko_KR";
                } else if (stringArray[0].equalsIgnoreCase("th_TH".split("_")[0])) {
                    language = "th_TH";
                } else if (stringArray[0].equalsIgnoreCase("id_ID".split("_")[0])) {
                    language = "id_ID";
                } else if (stringArray[0].equalsIgnoreCase("zh_CN".split("_")[0])) {
                    language = "zh_CN";
                } else if (stringArray[0].equalsIgnoreCase("ja_JP".split("_")[0])) {
                    language = "ja_JP";
                } else {
                    language = "en_US";
                }
            }
        }

        String[] languageArray = language.split("_");
        Locale myLocale;
        // A code with a country part becomes a two-argument Locale, and a bare code becomes a
        // language-only Locale.
        if (languageArray.length > 1) {
            myLocale = new Locale(languageArray[0], languageArray[1]);
        } else {
            myLocale = new Locale(languageArray[0]);
        }

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Updates the context's Resources configuration, so strings loaded through this context
        // after the call use the new locale.
        res.updateConfiguration(conf, dm);
    }

    public static String getLanguage(Context context) {
        // The switch language is not consulted here. A stored config language wins; otherwise the
        // system locale is mapped to a code and returned. Nothing is applied to Resources.
        String language = GDLib.getInstance().getConfigSP(context).getLanguage();

        if (language != null) {
            return language;
        }

        String syatemlocal = Locale.getDefault().toString();

        String[] stringArray = syatemlocal.split("_");

        if (stringArray.length > 1) {
            syatemlocal = stringArray[0] + "_" + stringArray[1];
            if (syatemlocal.equalsIgnoreCase("zh_HK")) {
                syatemlocal = "zh_TW";
            }

            if (syatemlocal.equalsIgnoreCase("zh_CN")
                || syatemlocal.equalsIgnoreCase("zh_TW")
                || syatemlocal.equalsIgnoreCase("en_US")
                || syatemlocal.equalsIgnoreCase("ko_KR")
                || syatemlocal.equalsIgnoreCase("th_TH")
                || syatemlocal.equalsIgnoreCase("id_ID")) {
                language = syatemlocal;
            } else {
                language = "en_US";
            }
        } else {
            if (stringArray[0].equalsIgnoreCase("en_US".split("_")[0])) {
                language = "en_US";
            } else if (stringArray[0].equalsIgnoreCase("ko_KR".split("_")[0])) {
                language = "ko_KR";
            } else if (stringArray[0].equalsIgnoreCase("th_TH".split("_")[0])) {
                language = "th_TH";
            } else if (stringArray[0].equalsIgnoreCase("id_ID".split("_")[0])) {
                language = "id_ID";
            } else if (stringArray[0].equalsIgnoreCase("zh_CN".split("_")[0])) {
                language = "zh_CN";
            } else {
                language = "en_US";
            }
        }

        return language;
    }

    public static String toExtraJson(Object extra) {
        // toJSON first turns the object into fastjson's JSON tree, and that tree's toString gives
        // the compact text.
        return JSON.toJSON(extra).toString();
    }

    public static String toExtraJson(String key, Object data) {
        // Wraps data under a single key, so toExtraJson("id", 5) yields {"id":5}.
        Map map = new HashMap();
        map.put(key, data);
        return JSON.toJSON(map).toString();
    }

    public static String toExtraJsonWithEnumToString(Object extra) {
        // With WriteEnumUsingToString, enum values are written using their toString() result
        // instead of their constant name.
        return JSON.toJSONString(extra, SerializerFeature.WriteEnumUsingToString);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The result stays -1 when there is no active network or the active one reports itself
        // unavailable.
        int netType = -1;
        if (networkInfo != null && networkInfo.isAvailable()) {

            // Mobile connections are told apart by radio subtype, and any subtype not listed gets
            // 99.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:

                        netType = 52;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:

                        netType = 53;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:

                        netType = 60;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = 54;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = 59;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        netType = 64;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netType = 66;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = 65;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = 67;
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = 55;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 70;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = 71;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        netType = 61;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = 62;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netType = 63;
                        break;
                    default:
                        netType = 99;
                        break;
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // Wi-Fi, Ethernet and WiMAX all share code 50; the dummy type and any unlisted
                // type get 99.
                netType = 50;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_DUMMY) {
                netType = 99;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 50;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                netType = 50;
            } else {
                netType = 99;
            }
        }
        return netType;
    }

    /**
     * 读取应用目录中保存的機器碼，不存在时返回空字符串
     */
    public static String getMachineID(Context context) {
        String machine_code_id = "";
        try {
            String path = context.getFilesDir().getAbsolutePath();

            // Checks that the file exists first, so a missing file leaves the empty default. Any
            // exception is printed, and the empty default is returned.
            if (new File(path + File.separator + "machine_code.file").exists()) {
                machine_code_id = GDFile.readFile(path, "machine_code.file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return machine_code_id;
    }

    public static boolean patternMatches(String patternText, String content) {
        // Pattern.matches requires the whole content to match, so the pattern \d+ against "a12"
        // gives false, while against "12" it gives true.
        return Pattern.matches(patternText, content);
    }

    public static String getWebPayUrl(Context context, String itemcode, String level, String extangdata) {
        StringBuilder parameter = new StringBuilder();

        GDInfoUser user = GDLib.getInstance().getUserInfo(context);

        String sessionid = user.getSessionid();
        String token = user.getToken();

        String gamecode = GDAppInfo.getInstance().getGameCode(context);
        String platform = GDAppInfo.getInstance().getPlatform(context);

        // Role data is looked up by the current user's id, so the URL carries the role saved for
        // that user.
        GDRoleIdInfo roleInfo = GDAppInfo.getInstance().getRoleInfo(context, user.getUserid());

        String rolename;
        String roleid;
        String servername;

        // Only the role name and server name are URL-encoded at this point. Java always supports
        // UTF-8, but if encoding were to throw, the method returns null and builds no URL.
        try {
            rolename = URLEncoder.encode(roleInfo.getRoleName(), "utf-8");
            servername = URLEncoder.encode(IXBEVEL.sServerName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        if (extangdata != null) {
            try {
                // The pass-through data is DES-encrypted and then URL-encoded. A failure here is
                // only printed, and the URL is still built.
                extangdata = DESUtil.encrypt(extangdata);
                extangdata = URLEncoder.encode(extangdata, "utf-8");
                GDDebug.debug(context, "透傳字段加密：" + extangdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        roleid = roleInfo.getRoleId();

        parameter.append("itemcode=" + itemcode + "&");
        parameter.append("servercode=" + IXBEVEL.sServerCode + "&");
        parameter.append("servername=" + servername + "&");
        parameter.append("rolename=" + rolename + "&");
        parameter.append("roleid=" + roleid + "&");
        // An empty level is sent as "0"; any other value is appended unchanged, so "35" becomes
        // level=35.
        parameter.append("level=" + ((level != null && level.isEmpty()) ? "0" : level) + "&");
        parameter.append("sessionid=" + sessionid + "&");
        parameter.append("token=" + token + "&");
        parameter.append("gamecode=" + gamecode + "&");
        parameter.append("platform=" + platform + "&");
        parameter.append("comefrom=android&");
        parameter.append("language=" + getLanguage(context) + "&");
        parameter.append("timestamp=" + GDTimeUtil.getTimestamp() + "&");
        // The last pair has no trailing ampersand, so the joined string forms a complete query.
        parameter.append("extenddata=" + extangdata);

        // The whole query is Base64-encoded without line breaks and sent as the single upcode
        // value, so the individual fields do not appear as separate parameters in the URL.
        byte[] b = Base64.encode(parameter.toString().getBytes(), Base64.NO_WRAP);
        String s = new String(b);
        String url = GDDomains.FULL_DOMAIN_GAME_POINT + "/Google.android/index.jsp?m=game-app-item&upcode=" + s;
        return url;
    }

}
