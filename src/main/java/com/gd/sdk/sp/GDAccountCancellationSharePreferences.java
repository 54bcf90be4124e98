package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_account_cancellation_sp" preferences deciding which member-center button shows:
 * cancel the account (allowed by the server config) or release a pending cancellation.
 */
public class GDAccountCancellationSharePreferences {
    private static final String FILE_NAME = "gd_account_cancellation_sp";
    private static final String IS_CANCEL = "isCancel";
    private static final String IS_RELEASE = "isRelease";

    /**
     * Opened per call; Android caches the instance, so this is cheap.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Independent of the release flag; each button reads its own key.
     */
    public static void saveIsCancel(Context context, boolean isCancel) {
        // apply() writes in the background; the value reads back at once in this process.
        getPreferences(context).edit().putBoolean(IS_CANCEL, isCancel).apply();
    }

    public static void saveIsRelease(Context context, boolean isRelease) {
        getPreferences(context).edit().putBoolean(IS_RELEASE, isRelease).apply();
    }

    /**
     * False until something was saved.
     */
    public static boolean showCancel(Context context) {
        return getPreferences(context).getBoolean(IS_CANCEL, false);
    }

    /**
     * False until something was saved.
     */
    public static boolean showRelease(Context context) {
        return getPreferences(context).getBoolean(IS_RELEASE, false);
    }
}
