package com.lorriria.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device and app facts the plugin library sends with its requests (screen, model, memory,
 * network, versions, language, time zone), and the user's chosen language and last game, kept
 * in the library's preferences.
 */
public class DeviceUtil {

    private static final String KEY_USER_LANGUAGE = "userLanguage";
    private static final String KEY_LAST_TIME_GAME_ID = "lastTimeGameId";

    /** Screen height in pixels. */
    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in pixels. */
    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The app's version name as a number: each part after the first padded to 3 digits ("1.0.6" gives "1000006"). */
    public static String getVersionNum(Context context) {
        // The dot is escaped because split takes a regular expression. An unreadable version ("")
        // gives "".
        String[] parts = getAppVersionName(context).split("\\.");
        StringBuilder num = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // "%3s" right-aligns to three places with spaces, which then become zeros: "1.2.30"
            // gives "1" + "002" + "030" = "1002030". A part longer than three digits is kept
            // whole.
            num.append(String.format(Locale.ROOT, "%3s", parts[i]).replace(' ', '0'));
        }
        return num.toString();
    }

    /** The system language, e.g. "zh_TW". */
    public static String getSysLanguage(Context context) {
        // The configuration's primary locale.
        Locale locale = context.getResources().getConfiguration().locale;
        // The country can be empty, which gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** The device's offset from UTC in hours, e.g. "+8" ("+5:30" with minutes). */
    public static String getTimeZone() {
        // Offset at the current instant, so daylight saving counts. Milliseconds become minutes:
        // 19800000 ms is 330 minutes.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = minutes < 0 ? "-" : "+";
        // Taken as positive first, so both / 60 and % 60 give positive parts: -210 minutes gives
        // "-3:30", not "-3:-30". Zero gives "+0".
        minutes = Math.abs(minutes);
        return sign + minutes / 60 + (minutes % 60 == 0 ? "" : String.format(Locale.ROOT, ":%02d", minutes % 60));
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** The Android version, e.g. "14". */
    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The hardware name. */
    public static String getDeviceCpu() {
        return Build.HARDWARE;
    }

    /** Total memory in millions of bytes. */
    public static String getDeviceRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // Divided by 10^6, not 2^20: 4,000,000,000 bytes gives "4000".
        return String.valueOf(memoryInfo.totalMem / 1000000);
    }

    /** "wifi", "mobile", "other" (another connection), or "none" when not connected. */
    public static String getDeviceNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network are treated the same way: "none".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** The app's version name, "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // getVersionNum then returns "" too.
            return "";
        }
    }

    public static void setUserLanguage(Context context, String userLanguage) {
        // Written with apply: it is visible at once in memory and saved to disk later.
        SPUtil.getInstance(context).putString(KEY_USER_LANGUAGE, userLanguage);
    }

    /** The language the user chose, "" before any. */
    public static String getUserLanguage(Context context) {
        return SPUtil.getInstance(context).getString(KEY_USER_LANGUAGE);
    }

    public static void setLastTimeGameId(Context context, String gameId) {
        SPUtil.getInstance(context).putString(KEY_LAST_TIME_GAME_ID, gameId);
    }

    /** The game the user played last, "" before any. */
    public static String getLastTimeGameId(Context context) {
        return SPUtil.getInstance(context).getString(KEY_LAST_TIME_GAME_ID);
    }
}
