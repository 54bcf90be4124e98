package com.gd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the screen scaling config (GDViewConfig as JSON) in the private "gd_view_config_sp"
 * preferences file, so it is known again in a later process before any screen measured it.
 */
public class GDViewConfigSP {
    private SharedPreferences mSharedPreferences;

    private String FILE_NAME = "gd_view_config_sp";
    private String VIEWCONFIG = "VIEWCONFIG";

    public GDViewConfigSP(Context context) {
        // Every instance opens the same file, so a value set through one is read by all.
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setViewConfig(String viewConfig) {
        // apply() writes in the background; the value is readable at once in this process.
        mSharedPreferences.edit().putString(VIEWCONFIG, viewConfig).apply();
    }

    /**
     * The stored JSON, null when nothing was stored yet.
     */
    public String getVIEWCONFIG() {
        return mSharedPreferences.getString(VIEWCONFIG, null);
    }
}
