package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_auto_login_sp" preferences holding whether the next start logs in automatically.
 */
public class GDAutoLoginSharePreferences {
    /**
     * Default false means a fresh install never logs in automatically.
     */
    private static final String FILE_NAME = "gd_auto_login_sp";
    private static final String AUTO_LOGIN = "autoLogin";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saved with apply(): readable at once here, written to disk later.
     */
    public static void saveAutoLogin(Context context, boolean autoLogin) {
        getPreferences(context).edit().putBoolean(AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * False until something was saved.
     */
    public static boolean getAutoLogin(Context context) {
        return getPreferences(context).getBoolean(AUTO_LOGIN, false);
    }
}
