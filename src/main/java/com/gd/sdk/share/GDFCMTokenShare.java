package com.gd.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_fcm_token_sp" preferences holding the Firebase Cloud Messaging push token.
 */
public class GDFCMTokenShare {
    private static final String FILE_NAME = "gd_fcm_token_sp";
    private static final String FCM_TOKEN = "fcmToken";

    private final SharedPreferences mSharedPreferences;

    public GDFCMTokenShare(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saving null removes the entry, so get() returns null again.
     */
    public void save(String fcmToken) {
        // apply() writes in the background; a save just before the process dies may be lost.
        mSharedPreferences.edit().putString(FCM_TOKEN, fcmToken).apply();
    }

    /**
     * The saved token, or null when Firebase has not handed one over yet.
     */
    public String get() {
        return mSharedPreferences.getString(FCM_TOKEN, null);
    }
}
