package com.lorriria.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The plugin library's own preferences file (stored configs, the package-config addresses, the
 * user's language and last game).
 */
public class SPUtil {

    private static final String NAME = "lorriria_plugin";

    private final SharedPreferences mPreferences;

    private SPUtil(Context context) {
        // The application context gives one file for the whole app and keeps no activity alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The library's preferences of this context's application. */
    public static SPUtil getInstance(Context context) {
        // A new wrapper on each call; the system hands back the same SharedPreferences for the
        // name, so all wrappers see the same data.
        return new SPUtil(context);
    }

    public Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        // A stored "" and a missing key look the same here; use contains to tell them apart.
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply: visible at once in memory, written to disk in the background.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }
}
