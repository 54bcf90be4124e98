package com.gd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gd.utils.ResLoader;

/**
 * The SDK's configuration store (the private "gd_config_sp" preferences file), returned by
 * GDLib.getConfigSP. The server config, the start counter and the login switches are kept here,
 * and IXBEVELConfig (a subclass) writes the app's own configuration into the same file, so a value
 * set through either is the value read through both. Values that come from the app's
 * configuration fall back to its string resource of the same meaning while nothing is stored.
 */
public class GDConfigSharedPreferences {
    private static final String FILE_NAME = "gd_config_sp";

    private static final String LOGIN_TYPE = "loginType";
    private static final String APPSFLYER_KEY = "appsflyerKey";
    private static final String FIRST_AD = "firstAd";
    private static final String SWITCH_LANGUAGE = "switchLanguage";
    private static final String LANGUAGE = "language";
    private static final String IS_SHOW_FB = "isShowFb";
    private static final String NOTICE_URL = "noticeUrl";
    private static final String REFUND_ON = "refundOn";
    private static final String CHILD_REG_ON = "childRegOn";
    private static final String LOGIN_FREE = "loginFree";
    private static final String IS_SHOW_TRIAL_WARNNING = "isShowTrialWarnning";
    protected static final String IS_USE_SERVER_LIST = "isUseServerList";
    protected static final String LINE_ID = "lineId";
    protected static final String FACEBOOK_APP_ID = "facebookAppId";

    protected final Context mContext;
    protected final SharedPreferences mSharedPreferences;

    protected GDConfigSharedPreferences(Context context) {
        // The application context is used so the held context never keeps an Activity alive. All
        // instances share the one file.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or the string resource resName while the key was never written.
     */
    protected String getString(String key, String resName) {
        // Uses contains() rather than a null check, so a stored value wins even when it equals the
        // resource. Since putString with null removes the key, storing null brings the resource
        // fallback back.
        if (mSharedPreferences.contains(key)) {
            return mSharedPreferences.getString(key, null);
        }
        // Null when the app defines no string of that name.
        return ResLoader.getString(mContext, resName);
    }

    protected void putString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    protected void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    protected void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Comma-separated login channels, e.g. "account,tourist,fb"; until the server config gives
     * them, the app's "gd_login_type".
     */
    public String getLoginType() {
        return getString(LOGIN_TYPE, "gd_login_type");
    }

    /**
     * Once stored, the server's list replaces "gd_login_type" for good; storing null falls back to
     * it again.
     */
    public void setLoginType(String loginType) {
        putString(LOGIN_TYPE, loginType);
    }

    public String getAppsflyerKey() {
        return getString(APPSFLYER_KEY, "gd_appsflyer_key");
    }

    public void setAppsflyerKey(String appsflyerKey) {
        putString(APPSFLYER_KEY, appsflyerKey);
    }

    /**
     * Counter raised by each SDK start and each login; 1 means the first start of the install.
     */
    public int getFirstAd() {
        // 0 until the first start has been counted.
        return mSharedPreferences.getInt(FIRST_AD, 0);
    }

    public void setFirstAd(int firstAd) {
        putInt(FIRST_AD, firstAd);
    }

    /**
     * Language the game switched to (e.g. "zh_TW"); null when never switched.
     */
    public String getSwitchLanguage() {
        return mSharedPreferences.getString(SWITCH_LANGUAGE, null);
    }

    public void setSwitchLanguage(String switchLanguage) {
        putString(SWITCH_LANGUAGE, switchLanguage);
    }

    /**
     * Language appointed by the server config; null when none is appointed.
     */
    public String getLanguage() {
        return mSharedPreferences.getString(LANGUAGE, null);
    }

    public void setLanguage(String language) {
        putString(LANGUAGE, language);
    }

    /**
     * After removal getLanguage returns null again, the same as when no language was ever
     * appointed.
     */
    public void removeLanguage() {
        mSharedPreferences.edit().remove(LANGUAGE).apply();
    }

    public void setIsShowFb(int isShowFb) {
        putInt(IS_SHOW_FB, isShowFb);
    }

    /**
     * Notice page from the server config; "" when none was given.
     */
    public String getNoticeUrl() {
        // The default is the empty string rather than null, so the result can be tested for
        // emptiness directly.
        return mSharedPreferences.getString(NOTICE_URL, "");
    }

    public void setNoticeUrl(String noticeUrl) {
        putString(NOTICE_URL, noticeUrl);
    }

    public void setRefundOn(int refundOn) {
        putInt(REFUND_ON, refundOn);
    }

    /**
     * 1 when the channel supports child registration.
     */
    public int getChildRegOn() {
        return mSharedPreferences.getInt(CHILD_REG_ON, 0);
    }

    public void setChildRegOn(int childRegOn) {
        putInt(CHILD_REG_ON, childRegOn);
    }

    /**
     * Whether the SDK's own server list is shown after login; set through
     * IXBEVELConfig.setIsUseServerList, else the app's "gd_is_use_server_list" ("0" = no).
     */
    public boolean getIsUseOurServerList() {
        // A stored value, written through IXBEVELConfig, always wins over the resource.
        if (mSharedPreferences.contains(IS_USE_SERVER_LIST)) {
            return mSharedPreferences.getBoolean(IS_USE_SERVER_LIST, true);
        }
        // Only "0" means no. A missing resource (null) or any other text means yes.
        return !"0".equals(ResLoader.getString(mContext, "gd_is_use_server_list"));
    }

    /**
     * LINE id set through IXBEVELConfig.setLineId, else the app's "gd_line_id".
     */
    public String getLineId() {
        return getString(LINE_ID, "gd_line_id");
    }

    /**
     * Facebook app id set through IXBEVELConfig.setFacebookAppId, else the app's
     * "facebook_app_id".
     */
    public String getFacebookID() {
        return getString(FACEBOOK_APP_ID, "facebook_app_id");
    }

    /**
     * Whether the saved user may be logged in again without asking (remembered login); switched
     * on when a user is saved, off when the SDK logs out.
     */
    public boolean isLoginFree() {
        // Off by default: without a stored true, the user is asked again.
        return mSharedPreferences.getBoolean(LOGIN_FREE, false);
    }

    public void setLoginFree(boolean loginFree) {
        putBoolean(LOGIN_FREE, loginFree);
    }

    /**
     * True once the guest-account warning was shown.
     */
    public boolean getIsShowTrialWarnning() {
        // False by default, so a fresh install shows the warning once before this is set.
        return mSharedPreferences.getBoolean(IS_SHOW_TRIAL_WARNNING, false);
    }

    public void setIsShowTrialWarnning(boolean isShowTrialWarnning) {
        putBoolean(IS_SHOW_TRIAL_WARNNING, isShowTrialWarnning);
    }
}
