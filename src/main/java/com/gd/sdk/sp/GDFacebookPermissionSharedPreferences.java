package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_facebook_permission_sp" preferences holding the Facebook permissions the server
 * config asks for, comma-joined.
 */
public class GDFacebookPermissionSharedPreferences {
    private static final String FILE_NAME = "gd_facebook_permission_sp";
    private static final String FACEBOOK_PERMISSION = "facebookPermission";

    private final SharedPreferences mSharedPreferences;

    public GDFacebookPermissionSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Passing null removes the key, so the getter returns null again.
     */
    public void setFacebookPermission(String facebookPermission) {
        mSharedPreferences.edit().putString(FACEBOOK_PERMISSION, facebookPermission).apply();
    }

    /**
     * Null when nothing was stored; otherwise the comma-joined permissions exactly as they were
     * saved.
     */
    public String getFacebookPermission() {
        return mSharedPreferences.getString(FACEBOOK_PERMISSION, null);
    }
}
