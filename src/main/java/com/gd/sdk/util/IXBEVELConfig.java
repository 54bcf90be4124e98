package com.gd.sdk.util;

import android.content.Context;

import com.gd.utils.ResLoader;

/**
 * The app's SDK configuration (game code, platform, orientations, version, hosts...), filled from
 * the app's resources when the SDK start finishes (GdCheckVersionActivity.notUpdate). It is the
 * configuration store itself (GDConfigSharedPreferences), so what is set here is what
 * GDLib.getConfigSP reads (server list, LINE id, Facebook app id). Until a value is set, each
 * getter reads the app's string resource of the same name, as SDK screens and the url choice run
 * before the start finishes.
 */
public class IXBEVELConfig extends GDConfigSharedPreferences {
    private static final String GP_PAY_ENABLE = "gpPayEnable";
    private static final String VERSION_CODE = "versionCode";
    private static final String VERSION_NAME = "versionName";
    private static final String GAME_NAME = "gameName";
    private static final String GAME_CODE = "gameCode";
    private static final String PLATFORM = "platform";
    private static final String ORIENTATION = "orientation";
    private static final String ORIENTATION_LOGIN = "orientationLogin";
    private static final String ORIENTATION_PAY = "orientationPay";

    private static IXBEVELConfig sInstance;

    private IXBEVELConfig(Context context) {
        super(context);
    }

    /**
     * One instance per application.
     */
    public static synchronized IXBEVELConfig getInstance(Context context) {
        // A new instance is made when a different application context comes in; both instances
        // still read and write the same file.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new IXBEVELConfig(context);
        }
        return sInstance;
    }

    /**
     * Key of the web-pay pass-through data (DESUtil), the app's "gd_des_key"; the SDK does not
     * hold one itself.
     */
    static synchronized String getDesKey() {
        // Read from the resource every time and never stored in the preferences; uses the context
        // of the latest getInstance call.
        return ResLoader.getString(sInstance.mContext, "gd_des_key");
    }

    private int getInt(String key, String resName) {
        // A stored int wins. Otherwise the resource text is parsed, and it must be a decimal
        // integer or parseInt throws NumberFormatException.
        if (mSharedPreferences.contains(key)) {
            return mSharedPreferences.getInt(key, 0);
        }
        return Integer.parseInt(ResLoader.getString(mContext, resName));
    }

    /**
     * Host set of the SDK's servers (GDDomains), the app's "gd_url_type".
     */
    public int getUrlType() {
        // Always taken from the resource and never stored, so no setter can change it. The text
        // must parse as an int.
        return Integer.parseInt(ResLoader.getString(mContext, "gd_url_type"));
    }

    /**
     * Write-only here; no getter in this class or its superclass reads it.
     */
    public void setGPPayEnable(String gpPayEnable) {
        putString(GP_PAY_ENABLE, gpPayEnable);
    }

    public void setIsUseServerList(boolean isUseServerList) {
        // Stored as a boolean, after which getIsUseOurServerList ignores the
        // "gd_is_use_server_list" resource.
        putBoolean(IS_USE_SERVER_LIST, isUseServerList);
    }

    public void setLineId(String lineId) {
        putString(LINE_ID, lineId);
    }

    public void setFacebookAppId(String facebookAppId) {
        putString(FACEBOOK_APP_ID, facebookAppId);
    }

    public String getVersionCode() {
        return getString(VERSION_CODE, "gd_version_code");
    }

    public void setVersionCode(String versionCode) {
        putString(VERSION_CODE, versionCode);
    }

    public String getVersionName() {
        return getString(VERSION_NAME, "gd_version_name");
    }

    public void setVersionName(String versionName) {
        putString(VERSION_NAME, versionName);
    }

    public String getGameName() {
        return getString(GAME_NAME, "game_name");
    }

    public void setGameName(String gameName) {
        putString(GAME_NAME, gameName);
    }

    public String getGameCode() {
        return getString(GAME_CODE, "gd_gamecode");
    }

    public void setGameCode(String gameCode) {
        putString(GAME_CODE, gameCode);
    }

    public String getPlatform() {
        return getString(PLATFORM, "gd_platform");
    }

    public void setPlatform(String platform) {
        putString(PLATFORM, platform);
    }

    /**
     * Orientation of the SDK screens, an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public int getOrientation() {
        return getInt(ORIENTATION, "gd_orientation");
    }

    public void setOrientation(int orientation) {
        putInt(ORIENTATION, orientation);
    }

    public int getOrientationLogin() {
        return getInt(ORIENTATION_LOGIN, "gd_orientation_login");
    }

    public void setOrientationLogin(int orientationLogin) {
        putInt(ORIENTATION_LOGIN, orientationLogin);
    }

    public int getOrientationPay() {
        return getInt(ORIENTATION_PAY, "gd_orientation_pay");
    }

    public void setOrientationPay(int orientationPay) {
        putInt(ORIENTATION_PAY, orientationPay);
    }
}
