package com.gd.sdk.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private "gd_first_open_sp" preferences holding whether the app is opened for the first time
 * since it was installed.
 */
public class GDFirstOpenSharedPreferences {
    private static final String FILE_NAME = "gd_first_open_sp";
    private static final String IS_FIRST_OPEN = "isFirstOpen";

    private final SharedPreferences mSharedPreferences;

    public GDFirstOpenSharedPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until {@link #save()} was called.
     */
    public boolean getIsFirstOpen() {
        // The default of true means a missing file or key counts as a first open, for example
        // after app data was cleared.
        return mSharedPreferences.getBoolean(IS_FIRST_OPEN, true);
    }

    /**
     * Marks the first open as done.
     */
    public void save() {
        // Only ever writes false; nothing here sets it back to true.
        mSharedPreferences.edit().putBoolean(IS_FIRST_OPEN, false).apply();
    }
}
