package com.gd.utils;

import android.util.Log;

/**
 * Error log of the SDK framework.
 */
public class LogUtil {
    private static final String TAG = "IXBEVEL";

    public static void e(String msg) {
        // Always logged, unlike GDDebug, which logs only in debug mode.
        Log.e(TAG, msg);
    }
}
