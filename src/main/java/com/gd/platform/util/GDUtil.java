package com.gd.platform.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.utils.ResLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's helpers: log and ad URLs, policy pages by language, site codes of the
 * third-party channels, login-type icons and a few view helpers. The JSON helpers (toExtraJson
 * ...) are the SDK GDUtil's, inherited.
 */
public class GDUtil extends com.gd.sdk.util.GDUtil {

    public static String getLogUrl(Context context) {
        return GDConfig.EVENT_LOG_URL;
    }

    public static String getErrorLogUrl(Context context) {
        return GDConfig.ERR_LOG_URL;
    }

    public static String getADUrl(Context context) {
        return GDConfig.GD_ADV_START;
    }

    /**
     * The login result for the game: {"user":{...},"server":{...}}.
     */
    public static String toJson(User user, Server server) {
        // fastjson serialises user and server only when toJSONString runs, so they are read in
        // their state at that point.
        JSONObject json = new JSONObject();
        json.put("user", user);
        json.put("server", server);
        return json.toJSONString();
    }

    public static String base64Encode(String text) {
        return GDAppsFlyer.base64Encode(text);
    }

    public static String base64Decode(String text) {
        return GDAppsFlyer.base64Decode(text);
    }

    /**
     * Policy pages come in Chinese (TW), Thai, Korean and English; the language is e.g. "zh_TW"
     * (GDAppInfo.getLanguage), and other languages get English.
     */
    public static String getPrivacy(String language) {
        return pickByLanguage(language, GDConfig.PRIVACY_TW, GDConfig.PRIVACY_TH, GDConfig.PRIVACY_KR, GDConfig.PRIVACY_EN);
    }

    public static String getServiceterms(String language) {
        return pickByLanguage(language, GDConfig.SERVICE_TERMS_TW, GDConfig.SERVICE_TERMS_TH, GDConfig.SERVICE_TERMS_KR, GDConfig.SERVICE_TERMS_EN);
    }

    public static String getSuratcara(String language) {
        return pickByLanguage(language, GDConfig.SURAT_CARA_TW, GDConfig.SURAT_CARA_TH, GDConfig.SURAT_CARA_KR, GDConfig.SURAT_CARA_EN);
    }

    /**
     * Case-sensitive prefix match: "zh_CN" also gets the TW page, "ZH_TW" falls through to
     * English, and a null language throws.
     */
    private static String pickByLanguage(String language, String tw, String th, String kr, String en) {
        if (language.startsWith("zh")) {
            return tw;
        } else if (language.startsWith("th")) {
            return th;
        } else if (language.startsWith("ko")) {
            return kr;
        }
        return en;
    }

    /**
     * Site code ("fb", "line", ...) to the GDConfig.THIRD_TYPE_* number; -1 for any other code.
     */
    public static int getThirdType(String sitecode) {
        // A switch on a String throws for a null sitecode; the cases only compile while the
        // GD_BINDING_CHANNEL_* fields stay constant literals.
        switch (sitecode) {
            case GDConfig.GD_BINDING_CHANNEL_FACEBOOK:
                return GDConfig.THIRD_TYPE_FACEBOOK;
            case GDConfig.GD_BINDING_CHANNEL_LINE:
                return GDConfig.THIRD_TYPE_LINE;
            case GDConfig.GD_BINDING_CHANNEL_GOOGLE:
                return GDConfig.THIRD_TYPE_GOOGLE;
            case GDConfig.GD_BINDING_CHANNEL_TWITTER:
                return GDConfig.THIRD_TYPE_TWITTER;
            case GDConfig.GD_BINDING_CHANNEL_APPLE:
                return GDConfig.THIRD_TYPE_APPLE;
            case GDConfig.GD_BINDING_CHANNEL_WHATSAPP:
                return GDConfig.THIRD_TYPE_WHATSAPP;
            default:
                return -1;
        }
    }

    /**
     * THIRD_TYPE_* number to its site code; "gd" (the SDK's own site) for any other number.
     */
    public static String getSiteCode(int thirdType) {
        // Inverse of getThirdType for the six channels; -1 and any other number map to "gd", so an
        // unknown site code comes back as "gd".
        switch (thirdType) {
            case GDConfig.THIRD_TYPE_FACEBOOK:
                return GDConfig.GD_BINDING_CHANNEL_FACEBOOK;
            case GDConfig.THIRD_TYPE_LINE:
                return GDConfig.GD_BINDING_CHANNEL_LINE;
            case GDConfig.THIRD_TYPE_GOOGLE:
                return GDConfig.GD_BINDING_CHANNEL_GOOGLE;
            case GDConfig.THIRD_TYPE_TWITTER:
                return GDConfig.GD_BINDING_CHANNEL_TWITTER;
            case GDConfig.THIRD_TYPE_APPLE:
                return GDConfig.GD_BINDING_CHANNEL_APPLE;
            case GDConfig.THIRD_TYPE_WHATSAPP:
                return GDConfig.GD_BINDING_CHANNEL_WHATSAPP;
            default:
                return "gd";
        }
    }

    /**
     * The site name handed to the game in User: the channel's name, "facebook" for "fb".
     */
    public static String getSiteName(String sitecode) {
        // The constant is compared first, so a null sitecode returns null instead of throwing.
        if (GDConfig.GD_BINDING_CHANNEL_FACEBOOK.equals(sitecode)) {
            return "facebook";
        }
        return sitecode;
    }

    /**
     * Device traits sent with the guest login so that the server can tell emulators from phones;
     * "isEmulator" is "1" when the build looks like an emulator image, else "0".
     */
    public static Map<String, String> getAndroidEmulatorData(Context context) {
        Map<String, String> data = new HashMap<>();
        // One matching trait below is enough for "1"; the raw Build values are sent alongside it.
        data.put("isEmulator", isEmulator() ? "1" : "0");
        data.put("brand", Build.BRAND);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("product", Build.PRODUCT);
        data.put("hardware", Build.HARDWARE);
        data.put("fingerprint", Build.FINGERPRINT);
        return data;
    }

    /**
     * E.g. HARDWARE "ranchu" or PRODUCT "sdk_gphone_x86" gives true; the last test needs both
     * BRAND and DEVICE to start with "generic".
     */
    private static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static void hideSoftInput(Context context, View view) {
        // Flag 0 hides the keyboard however it was opened; the view only supplies its window
        // token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the icon of a login type (GDConfig.GD_LOGIN_TYPE_*); third-party logins show their
     * channel's icon.
     */
    public static void setLoginTypeIcon(int loginType, ImageView imageView, int thirdType) {
        String name;
        // thirdType is read only for third-party logins; unknown login types and channels show the
        // platform's own icon.
        switch (loginType) {
            case GDConfig.GD_LOGIN_TYPE_THIRD:
                name = getThirdIconName(thirdType);
                break;
            case GDConfig.GD_LOGIN_TYPE_TRIAL:
                name = "gd_sw_icon";
                break;
            case GDConfig.GD_LOGIN_TYPE_EMAIL:
                name = "gd_email_icon";
                break;
            case GDConfig.GD_LOGIN_TYPE_PHONE:
                name = "gd_phone_icon";
                break;
            default:
                name = "gd_gamedreamer_icon";
                break;
        }
        // Drawables are looked up by name at run time, so renaming one of these resources breaks
        // its icon without a compile error.
        imageView.setImageDrawable(ResLoader.getDrawable(imageView.getContext(), name));
    }

    private static String getThirdIconName(int thirdType) {
        switch (thirdType) {
            case GDConfig.THIRD_TYPE_FACEBOOK:
                return "gd_fb_icon";
            case GDConfig.THIRD_TYPE_LINE:
                return "gd_line_icon";
            case GDConfig.THIRD_TYPE_GOOGLE:
                return "gd_google_icon";
            case GDConfig.THIRD_TYPE_TWITTER:
                return "gd_twitter_icon";
            case GDConfig.THIRD_TYPE_APPLE:
                return "gd_apple_icon";
            case GDConfig.THIRD_TYPE_WHATSAPP:
                return "gd_whatsapp_icon";
            default:
                return "gd_gamedreamer_icon";
        }
    }
}
