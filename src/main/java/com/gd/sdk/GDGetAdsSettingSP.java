package com.gd.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.gd.sdk.dto.GDAdsSettings;

/**
 * Private "gd_ads_setting_sp" preferences holding the ads consent the user chose in the ads tip
 * ({@link GDAdsSettings}), and the server's answer whether that tip must be shown (with the
 * region it was given for).
 */
public class GDGetAdsSettingSP {
    private static final String FILE_NAME = "gd_ads_setting_sp";
    private static final String IS_CHILD = "isChild";
    private static final String IS_SHARE = "isShare";
    private static final String IS_SHOW = "isShow";
    private static final String IS_SHOW_TIP = "isShowTip";
    private static final String LOCAL = "local";

    private final SharedPreferences mSharedPreferences;

    public GDGetAdsSettingSP(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved settings. Until the tip was answered: not a child, sharing allowed (the values
     * used when no tip is asked), and not shown yet.
     */
    public GDAdsSettings getSettings() {
        return new GDAdsSettings(mSharedPreferences.getBoolean(IS_CHILD, false),
                mSharedPreferences.getBoolean(IS_SHARE, true),
                mSharedPreferences.getBoolean(IS_SHOW, false));
    }

    public void saveAdsSettings(GDAdsSettings settings) {
        // apply writes to disk in the background, but reads through this SharedPreferences see the
        // new values at once.
        mSharedPreferences.edit()
                .putBoolean(IS_CHILD, settings.isChild)
                .putBoolean(IS_SHARE, settings.isShare)
                .putBoolean(IS_SHOW, settings.isShow)
                .apply();
    }

    /**
     * Whether the server asked for the tip; false until it answered.
     */
    public boolean getIsShowTip() {
        return mSharedPreferences.getBoolean(IS_SHOW_TIP, false);
    }

    public void saveApiResult(boolean isShowTip, String local) {
        // Both values go in one edit, so the answer and its region are never saved apart.
        mSharedPreferences.edit()
                .putBoolean(IS_SHOW_TIP, isShowTip)
                .putString(LOCAL, local)
                .apply();
    }
}
