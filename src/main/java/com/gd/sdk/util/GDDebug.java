package com.gd.sdk.util;

import android.content.Context;
import android.util.Log;

import com.gd.sdk.sp.GDDebugSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug log of the SDK. Writes to the log only while debug mode is on; the mode is the SDK debug
 * switch of GDDebugSharedPreferences (kept across starts; it also opens the debug screen in the
 * member center) and is switched by openDebug (gamedreamerDebug, admin login) and closeDebug
 * (login name "debugOff").
 */
public class GDDebug {
    private static final String TAG = "IXBEVEL_DEBUG";

    /**
     * Read from the preferences on every call, so openDebug or closeDebug takes effect on the next
     * log line without a restart.
     */
    private static boolean isDebug(Context context) {
        return new GDDebugSharedPreferences(context).isSDKDebug();
    }

    private static void setDebug(Context context, boolean isDebug) {
        new GDDebugSharedPreferences(context).setSDKDebug(isDebug);
    }

    public static void openDebug(Context context) {
        setDebug(context, true);
        // Logged whatever the mode was before, so the switch itself always appears in the log.
        Log.d(TAG, "debug mode on");
    }

    public static void closeDebug(Context context) {
        setDebug(context, false);
        Log.d(TAG, "debug mode off");
    }

    public static void debug(Context context, String message) {
        if (isDebug(context)) {
            Log.d(TAG, message);
        }
    }

    /**
     * Logs an SDK call with its arguments, each given as {name, value}: "method(name=value, ...)".
     */
    public static void debugs(Context context, String method, Object[]... params) {
        // Each params element needs at least two items, or ArrayIndexOutOfBoundsException is
        // thrown. With no params the result is "method()".
        if (isDebug(context)) {
            StringBuilder sb = new StringBuilder(method).append("(");
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(params[i][0]).append("=").append(params[i][1]);
            }
            Log.d(TAG, sb.append(")").toString());
        }
    }

    /**
     * Logs a server request: url?name=value&...
     */
    public static void debugUrl(Context context, String url, HashMap<String, String> params) {
        if (isDebug(context)) {
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                String separator = "?";
                // HashMap order, so the pairs may not come out in the order they were put. Values
                // are not URL-encoded.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
                    separator = "&";
                }
            }
            Log.d(TAG, sb.toString());
        }
    }
}
