package com.gd.platform.util;

/**
 * Guards against repeated taps: a tap that comes within MIN_CLICK_INTERVAL ms of the last
 * accepted one counts as a fast click.
 */
public class GDClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Shared by all buttons in the process, and only accepted taps move it. A tap within 500 ms of
     * an accepted tap on any button counts as fast.
     */
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
