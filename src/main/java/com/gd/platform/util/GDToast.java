package com.gd.platform.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.gd.utils.ResLoader;

import java.util.Map;

/**
 * Toasts of the SDK. showToast shows the given text; showFastToast takes a string-resource name
 * (or, where no such string exists, the text itself) and replaces the toast it showed last.
 * Debug toasts appear only after openDebug.
 */
public class GDToast {
    private static Toast sFastToast;
    /**
     * Once openDebug runs, debug toasts stay on for the rest of the process; nothing here turns
     * them off.
     */
    private static boolean sDebug = false;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showFastToast(Context context, String nameOrText) {
        String text = ResLoader.getString(context, nameOrText);
        // A missing or empty string falls back to the given text, so ready text such as a server
        // message still shows.
        if (TextUtils.isEmpty(text)) {
            text = nameOrText;
        }
        // Cancelling the last toast makes quick calls replace each other instead of queueing one
        // after another.
        if (sFastToast != null) {
            sFastToast.cancel();
        }
        // The kept toast holds the application context, so no screen is kept alive by it.
        sFastToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sFastToast.show();
    }

    public static void openDebug(Context context) {
        sDebug = true;
    }

    public static void debugToast(Context context, String method) {
        if (sDebug) {
            showToast(context, method);
        }
    }

    /**
     * Shows the called method with its parameters, one "key:value" line each.
     */
    public static void debugToast(Context context, String method, Map<String, String> params) {
        if (sDebug) {
            StringBuilder text = new StringBuilder(method);
            // params is iterated without a null check, so it must be non-null once debug is on.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                text.append('\n').append(entry.getKey()).append(':').append(entry.getValue());
            }
            showToast(context, text.toString());
        }
    }
}
