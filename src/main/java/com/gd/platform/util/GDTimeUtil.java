package com.gd.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Request timestamps (milliseconds since the epoch, as text) and display formatting of the
 * millisecond times the server sends.
 */
public class GDTimeUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String formatTime(String time) {
        return formatTime(time, DEFAULT_PATTERN);
    }

    /**
     * Formats a millisecond time in the device's time zone; null or text that is not a number is
     * returned unchanged.
     */
    public static String formatTime(String time, String pattern) {
        long millis;
        try {
            // trim lets text like " 1000 " parse; a null time throws here, and the catch then
            // returns that null.
            millis = Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return time;
        }
        // A new formatter per call because SimpleDateFormat is not thread-safe; "0" gives
        // "1970-01-01 00:00:00" only in a UTC zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
