package com.gd.sdk.listener;

/**
 * Result of {@code IXBEVEL.gamedreamerNotificationPermissionRequest}.
 */
public interface GDNotificationPermissionRequestListener {
    void onGranted();
    /**
     * One of the two methods reports the answer; there is no error callback.
     */
    void onDeclined();
}
