package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_facebook_fst_sp" preferences holding the Facebook "fst" switch from the server
 * config.
 */
public class GDFacebookFstSharedPreferences {
    private static final String FILE_NAME = "gd_facebook_fst_sp";
    private static final String FACEBOOK_FST = "facebookFst";

    private final SharedPreferences mSharedPreferences;

    public GDFacebookFstSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Write-only here. apply() stores it in the background, and nothing in this class reads it
     * back.
     */
    public void setFacebookFst(int facebookFst) {
        mSharedPreferences.edit().putInt(FACEBOOK_FST, facebookFst).apply();
    }
}
