package com.lorriria.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification permission of the app.
 */
public class NoticeUtil {

    /** True when the user lets the app show notifications. */
    public static boolean isPermissionOpen(Context context) {
        // The app-wide switch only; per-channel settings are not looked at.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
