/*
 * Process-wide facade over app, user and device data. Settings come from IXBEVELConfig and GDLib's
 * config preferences, and session data goes to GDLib. Records are kept through database helpers
 * that are created fresh on each call. Two pieces of state live on the singleton. One is the SDK
 * version string, read once from a raw resource. The other is an in-memory map of role info keyed
 * by user id, which getRoleInfo fills as it reads and saveRoleInfo updates before it persists.
 */
package com.gd.platform.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.gd.gdinfo.GDInfo;
import com.gd.platform.db.GDBindingUserRecordDb;
import com.gd.platform.db.GDCsQuestionTypeDb;
import com.gd.platform.db.GDPhoneAreaDB;
import com.gd.platform.db.GDSystemMessageRecordDb;
import com.gd.platform.db.GDUserRecordDb;
import com.gd.platform.db.GDUserServerRecordDb;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.dto.GDPhoneAreaCodeInfo;
import com.gd.platform.dto.GDQuestionType;
import com.gd.platform.dto.GDSystemMessageRecord;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.util.GDBitmap;
import com.gd.sdk.GDLib;
import com.gd.sdk.dto.GDInfoUser;
import com.gd.sdk.dto.GDRoleIdInfo;
import com.gd.sdk.sp.GDAutoLoginSharePreferences;
import com.gd.sdk.util.IXBEVELConfig;
import com.gd.sdk.util.GDUtil;
import com.gd.utils.ResLoader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GDAppInfo {
    private static GDAppInfo instance;
    /**
     * Holds the SDK version once a non-empty value has been read; it stays null after a failed
     * read, so the next call tries again.
     */
    private String mSDKVersion;

    private GDAppInfo() {
    }

    /**
     * Lazily creates the one instance on first call; every caller then shares its caches.
     */
    public static GDAppInfo getInstance() {
        if (instance == null) {
            instance = new GDAppInfo();
        }
        return instance;
    }


    /**
     * Role info cache keyed by user id; a key may map to null when GDLib returned nothing for that
     * user.
     */
    private Map<String, GDRoleIdInfo> mRoleIdInfoMap = new HashMap<>();

    public String getMachineID(Context context) {
        return GDInfo.getInstance().getMachineID(context);
    }

    public String getGameCode(Context context) {
        return IXBEVELConfig.getInstance(context).getGameCode();
    }

    public String getPlatform(Context context) {
        return IXBEVELConfig.getInstance(context).getPlatform();
    }

    /**
     * A switch-language value wins when it is non-empty, then the configured language, then the
     * device locale. An exception while reading the first two just leaves the result null, which
     * leads to the locale fallback.
     */
    public String getLanguage(Context context) {
        String languageStr = null;
        try {
            if (GDUtil.getSwitchLanguage(context) == null || GDUtil.getSwitchLanguage(context).isEmpty()) {
                languageStr = GDLib.getInstance().getConfigSP(context).getLanguage();
            } else {
                languageStr = GDUtil.getSwitchLanguage(context);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (languageStr != null) {
            return languageStr;
        } else {
            // Locale strings such as "zh_TW_#Hant" split into three or more tokens, and only the
            // first two are used, giving "zh_TW".
            String[] tokens = Locale.getDefault().toString().split("_");
            if (tokens.length > 1) {
                languageStr = tokens[0] + "_" + tokens[1];
                // Hong Kong Chinese is served as Traditional Chinese. For example, device locale
                // zh_HK returns "zh_TW".
                if(languageStr.equalsIgnoreCase("zh_HK")){
                    languageStr = "zh_TW";
                }
                if (languageStr.equalsIgnoreCase("zh_CN")
                        || languageStr.equalsIgnoreCase("zh_TW")
                        || languageStr.equalsIgnoreCase("en_US")
                        || languageStr.equalsIgnoreCase("ko_KR")
                        || languageStr.equalsIgnoreCase("th_TH")
                        || languageStr.equalsIgnoreCase("id_ID")
                        || languageStr.equalsIgnoreCase("ja_JP")) {
                    return languageStr;
                } else {
                    // Any language-country pair outside the supported set, such as fr_FR, becomes
                    // "en_US".
                    languageStr = "en_US";
                }
            } else {
                // A language-only locale is matched on its language part alone. For example, "ja"
                // gives "ja_JP" and "zh" gives "zh_CN", and unknown languages fall back to
                // "en_US".
                String str = tokens[0];
                if (str.equalsIgnoreCase("en_US".split("_")[0])) {
                    languageStr = "en_US";
                } else if (str.equalsIgnoreCase("ko_KR".split("_")[0])) {
                    languageStr = "ko_KR";
                } else if (str.equalsIgnoreCase("th_TH".split("_")[0])) {
                    languageStr = "th_TH";
                } else if (str.equalsIgnoreCase("id_ID".split("_")[0])) {
                    languageStr = "id_ID";
                } else if (str.equalsIgnoreCase("zh_CN".split("_")[0])) {
                    languageStr = "zh_CN";
                } else if (str.equalsIgnoreCase("ja_JP".split("_")[0])) {
                    languageStr = "ja_JP";
                } else {
                    languageStr = "en_US";
                }
            }
        }
        return languageStr;
    }

    public String getHostFaceBookId(Context context) {
        return GDLib.getInstance().getConfigSP(context).getFacebookID();
    }

    public String getHostLineId(Context context) {
        return GDLib.getInstance().getConfigSP(context).getLineId();
    }

    public String getVersionInfo(Context context) {
        // Joins version name and code. For example, name 1.2.0 and code 12 give "1.2.0(12)".
        String versionInfo = IXBEVELConfig.getInstance(context).getVersionCode();
        return IXBEVELConfig.getInstance(context).getVersionName() + "(" + versionInfo + ")";
    }

    /**
     * Login type 1 maps the user's third-party type to a site code, and every other login type
     * uses "gd".
     */
    public String getSiteCode(GDInfoUser gdInfoUser) {
        String siteCode = "gd";
        if (gdInfoUser.getLoginType() == 1) {
            siteCode = com.gd.platform.util.GDUtil.getSiteCode(gdInfoUser.getThirdType());
        }
        return siteCode;
    }

    public void saveUserInfo(Context context, GDInfoUser gdInfoUser) {
        GDLib.getInstance().saveUserInfo(context, gdInfoUser);
    }

    public GDInfoUser getUserInfo(Context context) {
        GDInfoUser userInfo = GDLib.getInstance().getUserInfo(context);
        // A missing user is reported to GDAppError with code 5001, but null is still returned, so
        // callers must check it.
        if (userInfo == null) {
            GDAppError.getInstance().onNull(context,5001);
        }
        return userInfo;
    }

    public void updateUserInfo(Context context, String isNewUser, GDInfoUser gdInfoUser) {
        GDLib.getInstance().updateUserInfo(context,isNewUser,gdInfoUser);
    }

    public void saveUserBindingAccount(Context context, int siteCode, GDBindingUserRecord userRecord) {
        // For site code 2, an image is saved for the phone name and for the email name, each when
        // present and each with the game name. The record itself is saved for every site code.
        if (siteCode == 2) {
            String phoneName = userRecord.getUserPhoneName();
            String emailName = userRecord.getUserEmailName();
            if (phoneName != null) {
                GDBitmap.saveTrialAccountBitmap(context, userRecord.getUserPhoneName(), IXBEVELConfig.getInstance(context).getGameName());
            }
            if (emailName != null) {
                GDBitmap.saveTrialAccountBitmap(context, userRecord.getUserEmailName(), IXBEVELConfig.getInstance(context).getGameName());
            }
        }

        GDBindingUserRecordDb gdBindingUserRecordDb = new GDBindingUserRecordDb(context);
        gdBindingUserRecordDb.save(userRecord);
    }

    public GDBindingUserRecord getUserBindingAccount(Context context, String bindingType) {
        GDBindingUserRecordDb gdBindingUserRecordDb = new GDBindingUserRecordDb(context);
        return gdBindingUserRecordDb.query(bindingType);
    }

    public void saveUserRecord(Context context, GDUserRecordInfo userRecordInfo) {
        GDUserRecordDb gdUserRecordDb = new GDUserRecordDb(context);
        gdUserRecordDb.save(userRecordInfo);
    }

    public List<GDUserRecordInfo> getUserRecord(Context context) {
        GDUserRecordDb gdUserRecordDb = new GDUserRecordDb(context);
        return gdUserRecordDb.query();
    }

    public void saveUserServer(Context context, GDUserServer gdUserServer) {
        GDUserServerRecordDb gdUserServerRecordDb = new GDUserServerRecordDb(context);
        gdUserServerRecordDb.save(gdUserServer);
    }

    public GDUserServer getServer(Context context) {
        GDUserServerRecordDb gdUserDataDb = new GDUserServerRecordDb(context);
        // getUserInfo is called twice here; with no user it reports error 5001 once and this
        // returns null without querying the database.
        if (getUserInfo(context) != null) {
            return gdUserDataDb.queryByUid(getUserInfo(context).getUserid());
        }
        return null;
    }

    public int deleteUserRecord(Context context, String userId, String type) {
        GDUserRecordDb gdUserRecordDb = new GDUserRecordDb(context);
        return gdUserRecordDb.delete(userId, type);
    }

    public String getSysVersionCode() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getSysModel () {
        return android.os.Build.MODEL;
    }

    /**
     * The device counts as a pad when the screen layout size is large or bigger, or when the
     * physical diagonal is at least 7 inches.
     */
    public static boolean isPad(Context context) {
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dpi give inches per side. For example, 1080x1920 at 420 dpi gives
        // about 2.57 and 4.57 inches, a diagonal near 5.24, so this is a phone unless the layout
        // is large.
        double screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        // 大于等于7英寸或大屏布局则为Pad
        if (isTablet || screenInches >= 7.0) {
            return true;
        } else {
            return false;
        }
    }

    public String getVersionCode(Context context) {
        return IXBEVELConfig.getInstance(context).getVersionCode();
    }

    /**
     * Reads the gd_sdk_version raw resource on the first successful call and caches it. Lines are
     * joined with no separator. A missing resource, empty content or a read error returns
     * "unknown" and leaves the cache empty.
     */
    public String getSDKVersion(Context context) {
        if (mSDKVersion != null) {
            return mSDKVersion;
        }
        String sdkVersion;
        InputStream inputStream = ResLoader.getRawResource(context,"gd_sdk_version");
        if (inputStream == null) {
            return "unknown";
        }

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            sdkVersion = sb.toString();
            if (sdkVersion.isEmpty()) {
                return "unknown";
            }
            mSDKVersion = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
        return sdkVersion;
    }

    public void saveSystemMessage(Context mContext, GDSystemMessageRecord gdSystemMessageRecord) {
        GDSystemMessageRecordDb recordDb = new GDSystemMessageRecordDb(mContext);
        recordDb.save(gdSystemMessageRecord);
    }

    /**
     * Marks the stored system message with this id with the given read flag.
     */
    public void updateSystemMessage(Context mContext, int id, int isRead) {
        GDSystemMessageRecordDb recordDb = new GDSystemMessageRecordDb(mContext);
        recordDb.update(id,isRead);
    }

    public int isSystemMessageRead(Context mContext, int id) {
        GDSystemMessageRecordDb recordDb = new GDSystemMessageRecordDb(mContext);
        return recordDb.isRead(id);
    }

    public void savePhoneAreaCode(Context mContext, List<GDPhoneAreaCodeInfo> gdPhoneAreaCodeInfoArrayList) {
        GDPhoneAreaDB gdPhoneAreaDB = new GDPhoneAreaDB(mContext);
        gdPhoneAreaDB.save(gdPhoneAreaCodeInfoArrayList);
    }

    public List<GDPhoneAreaCodeInfo> getPhoneAreaCode(Context mContext) {
        GDPhoneAreaDB gdPhoneAreaDB = new GDPhoneAreaDB(mContext);
        return gdPhoneAreaDB.query();
    }

    public List<GDQuestionType> getQuestionType(Context mContext) {
        GDCsQuestionTypeDb gdCsQuestionTypeDb = new GDCsQuestionTypeDb(mContext);
        return gdCsQuestionTypeDb.query();
    }

    /**
     * Pairs name[i] with value[i]; value must be at least as long as name, or the loop throws
     * ArrayIndexOutOfBoundsException, and extra values are ignored.
     */
    public void saveQuestionType(Context mContext, String[] name, String[] value) {
        ArrayList<GDQuestionType> gdQuestionTypeArrayList = new ArrayList<>();
        for (int i = 0; i < name.length; i++) {
            GDQuestionType gdQuestionType = new GDQuestionType();
            gdQuestionType.setName(name[i]);
            gdQuestionType.setValue(value[i]);
            gdQuestionTypeArrayList.add(gdQuestionType);
        }

        GDCsQuestionTypeDb gdCsQuestionTypeDb = new GDCsQuestionTypeDb(mContext);
        gdCsQuestionTypeDb.save(gdQuestionTypeArrayList);
    }

    /**
     * Read-through cache. A cached non-null entry is returned directly. A missing key, or a key
     * mapped to null, is fetched from GDLib and stored, so a null result is fetched again on the
     * next call.
     */
    public GDRoleIdInfo getRoleInfo(Context mContext,String userId) {
        if (mRoleIdInfoMap != null) {
            if (mRoleIdInfoMap.containsKey(userId)) {
                if (mRoleIdInfoMap.get(userId) != null) {
                    return mRoleIdInfoMap.get(userId);
                } else {
                    GDRoleIdInfo gdRoleIdInfo = GDLib.getInstance().getRoleInfo(mContext,userId);
                    mRoleIdInfoMap.put(userId, gdRoleIdInfo);
                    return gdRoleIdInfo;
                }
            } else {
                GDRoleIdInfo gdRoleIdInfo = GDLib.getInstance().getRoleInfo(mContext,userId);
                mRoleIdInfoMap.put(userId, gdRoleIdInfo);
                return gdRoleIdInfo;
            }
        } else {
            GDRoleIdInfo gdRoleIdInfo = GDLib.getInstance().getRoleInfo(mContext,userId);
            // The map is recreated here so later calls can cache again.
            mRoleIdInfoMap = new HashMap<>();
            mRoleIdInfoMap.put(userId, gdRoleIdInfo);
            return gdRoleIdInfo;
        }
    }

    /**
     * Requires a logged-in user: when getUserInfo returns null, calling getUserid throws
     * NullPointerException.
     */
    public GDRoleIdInfo getRoleInfo(Context context) {
        return getRoleInfo(context,getUserInfo(context).getUserid());
    }

    /**
     * Write-through: the map entry under the info's own user id is replaced first, then GDLib
     * persists it, so later getRoleInfo calls return this object without a fetch.
     */
    public void saveRoleInfo(Context mContext,GDRoleIdInfo gdRoleIdInfo) {
        if (mRoleIdInfoMap == null) {
            mRoleIdInfoMap = new HashMap<>();
        }

        mRoleIdInfoMap.put(gdRoleIdInfo.getUserId(), gdRoleIdInfo);
        GDLib.getInstance().saveRoleInfo(mContext,gdRoleIdInfo);
    }

    public boolean getAutoLogin(Context context) {
        return GDAutoLoginSharePreferences.getAutoLogin(context);
    }
}
