/*
 * Groups stateless static helpers used across the app. They convert login channel names to and
 * from short codes, rename map keys, and launch share and browser intents. They also post
 * analytics events through IXBEVEL.gamedreamerEvent, compute a file's MD5, and pull an MD5 value
 * out of HTTP response headers. The remaining helpers read app and device facts: storage, RAM,
 * screen size, locale, several country sources, and version. The only fields are two constants, so
 * the calls can be made in any order.
 */
package com.gd.bwcjandroid.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.ConfigurationCompat;

import com.gd.sdk.IXBEVEL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class BwcjUtil {
    private static final String TAG = "BwcjUtil";
    private static final String SHARE_TITLE = "全民一起凹嗚，連麥一起玩吧！";

    /**
     * Maps an upper-case channel name to its short code, for example "FACEBOOK" becomes "fb".
     * Unknown names come back unchanged, and a null argument throws NullPointerException from the
     * string switch.
     */
    public static String switchStr(String name){
        switch (name) {
            case "FACEBOOK":
                return "fb";
            case "LINE":
                return "line";
            case "PHONE":
                return "phone";
            case "EMAIL":
                return "email";
            case "TWITTER":
                return "twitter";
            case "GOOGLE":
                return "google";
            case "APPLE":
                return "apple";
            default:
                return name;
        }
    }

    /**
     * This is the inverse of switchStr, for example "line" becomes "LINE". The seven known values
     * round-trip, and anything else is returned as given.
     */
    public static String switchString(String string) {
        switch (string) {
            case "fb":
                return "FACEBOOK";
            case "line":
                return "LINE";
            case "phone":
                return "PHONE";
            case "email":
                return "EMAIL";
            case "twitter":
                return "TWITTER";
            case "google":
                return "GOOGLE";
            case "apple":
                return "APPLE";
            default:
                return string;
        }
    }

    public static <V> void renameKey(Map<String, V> map,String oldKey,String newKey){
        // containsKey is used instead of a null check on get, so a key mapped to null is still
        // moved; an existing value under newKey is overwritten.
        if(map.containsKey(oldKey)){
            map.put(newKey,map.get(oldKey));
            map.remove(oldKey);
        }
    }

    public static void intentAction(Activity activity, String code) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The code is appended directly after SHARE_TITLE with no separator, and the same title
        // labels the chooser.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, SHARE_TITLE + code);
        activity.startActivity(Intent.createChooser(shareIntent, SHARE_TITLE));
    }

    /**
     * errorCode事件埋点
     */
    public static void eventErrorPush(Activity act, int errorCode, String userName) {
        // The user name travels under "af_key". The event name carries the code, so errorCode 3 is
        // sent as "SDKShowError_3".
        Map<String, Object> eventHashMap = new HashMap<String, Object>();
        eventHashMap.put("af_key", userName);
        IXBEVEL.gamedreamerEvent(act, "SDKShowError_" + errorCode, eventHashMap);
    }

    public static void eventPush(Activity activity, String eventtype, String userName) {
        Map<String, Object> eventHashMap = new HashMap<String, Object>();
        eventHashMap.put("af_key", userName);
        IXBEVEL.gamedreamerEvent(activity, eventtype, eventHashMap);
    }

    /**
     * 计算md5的值
     */
    public static String md5(File f) {
        // Returns "" for a null file, a directory, a missing file, or any exception while reading
        // or hashing.
        if (f == null || !f.isFile() || !f.exists()) {
            return "";
        }
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            // The file is hashed in 1024-byte chunks, so memory use does not grow with file size.
            byte[] buffer = new byte[1024];
            int hasRead = -1;
            while ((hasRead = fis.read(buffer)) != -1) {
                md.update(buffer, 0, hasRead);
            }
            byte[] digest = md.digest();
            String hex = "";
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255; without it, -1 would
                // print as "ffffffff". Single digits get a leading zero, so byte 0x0a becomes
                // "0a", which gives a 32-character lowercase hex string.
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) {
                    hex += "0";
                }
                hex += s;
            }
            return hex;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 获取请求头
     */
    public static String getResponseHeader(HttpURLConnection uc) {
        StringBuilder sbResponseHeader = new StringBuilder();
        int size = uc.getHeaderFields().size();
        String md5 = null;
        // Walks the headers by index. Every header, including any with a null key, is appended to
        // the log text, but only keys spelled exactly "x-cos-meta-md5" or "X-Cos-Meta-Md5" are
        // taken. The last match wins, and the method returns null when there is none.
        for (int j = 0; j < size; j++) {
            String responseHeaderKey = uc.getHeaderFieldKey(j);
            String responseHeaderValue = uc.getHeaderField(j);
            if (responseHeaderKey != null
                    && (responseHeaderKey
                    .equals("x-cos-meta-md5")
                    || responseHeaderKey.equals("X-Cos-Meta-Md5"))) {
                md5 = responseHeaderValue;
            }
            sbResponseHeader.append(responseHeaderKey);
            sbResponseHeader.append(":");
            sbResponseHeader.append(responseHeaderValue);
            sbResponseHeader.append("\n");
        }

        Log.d(TAG, "getResponseHeader() called with: sbResponseHeader = [" + sbResponseHeader.toString() + "]");
        return md5;
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block size and count are both longs here, so the product is computed in long and cannot
        // overflow int. For example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes.
        return availableBlocks * blockSize;
    }

    public static boolean isOpenPermission(Activity activity) {

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(activity.getApplicationContext());

        // Reports whether notifications are enabled for this app, not whether a runtime permission
        // was granted.
        boolean isOpen = managerCompat.areNotificationsEnabled();

        return isOpen;

    }

    /**
     * 跳转的web
     */
    public static void showUrl(Activity activity, String adsUrl) {
        Uri uri = Uri.parse(adsUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 获取版本信息 versionCode  version
     */
    public static int getVersionCode(Context context) {//获取版本号
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            // If the package lookup fails, getVersionCode returns 0 and getVersionName returns "".
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {//获取版本名
        PackageManager packageManager = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取设备国家
     */
    public static String getEquipmentArea(Context mContext) {
        Configuration config = mContext.getResources().getConfiguration();
        String contry;
        // API 24 and above reads the first locale of the app configuration, and older versions use
        // the single locale field. A locale without a region gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contry = config.getLocales().get(0).getCountry();
        } else {
            contry = config.locale.getCountry();
        }
        return contry;
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        // Reads the system configuration rather than the app's, producing language and country
        // joined by an underscore, such as "en_US".
        String currentLanguage = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration())
                .get(0).getLanguage() + "_" + ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration())
                .get(0).getCountry();
        return currentLanguage;
    }

    /**
     * 获取手机内存信息
     */
    public static String getRam(Activity mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes and is divided by 1,000,000 for decimal megabytes, so 4,000,000,000
        // bytes becomes "4000".
        long totalMemory = memoryInfo.totalMem / 1000000;
        String ram = totalMemory + "";
        return ram;
    }

    /**
     * 获取设备的宽px
     */
    public static int getWidthPixels(Context context) {
        // These are the current display metrics, so width and height swap when the orientation
        // changes.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取设备的高px
     */
    public static int getHeightPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取googlePlayStore 商店的国家信息
     *
     * @param appContext
     * @return 商店国家
     */
    public static String getGooglePlayStoreCountry(Context appContext) {
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo applicationInfo;
        String channel = "";
        try {
            // Reads the metadata of a fixed package name rather than this app's; a missing package
            // gives "". A null metaData bundle also gives "".
            PackageInfo packageInfo = pm.getPackageInfo("com.vooplus.ygll", PackageManager.GET_META_DATA);
            applicationInfo = packageInfo.applicationInfo;
            channel = applicationInfo.metaData == null ? "" : applicationInfo.metaData.getString("com.android.vending.derived.country");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // getString returns null when the metadata key is absent, and that case is turned into ""
        // here.
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    /**
     * 插入的sim 卡信息中的国家
     *
     * @param context 应用的上下文
     */
    public static String getSimCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            try {
                // An error is returned as "false," followed by the exception message; a null
                // message gives "false,null".
                return "false" + "," + e.getMessage();
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        // This line is reached only if building the error string itself throws, and it returns the
        // same null-message form.
        return "false,null";
    }

    /**
     * 获取连接上的网络信息中的国家码
     */
    public static String getNetworkCountryIso(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkCountryIso();
        } catch (Exception e) {
            try {
                // Uses the same error form as getSimCountryIso, but the value comes from the
                // currently registered network instead of the SIM.
                return "false" + "," + e.getMessage();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return "false,null";
    }
}
