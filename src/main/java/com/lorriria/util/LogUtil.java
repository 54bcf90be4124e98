package com.lorriria.util;

import android.util.Log;

/**
 * Debug log of the plugin library.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // Everything goes out at debug level, whatever the tag.
        Log.d(tag, msg);
    }
}
