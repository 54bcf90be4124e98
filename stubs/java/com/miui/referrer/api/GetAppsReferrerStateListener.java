package com.miui.referrer.api;

/**
 * Stand-in for the listener type of Xiaomi's GetApps install-referrer library, an optional part of
 * AppsFlyer that this app does not include. AppsFlyer's classes name this type, and the JVM will
 * not load them without it; the library's client class stays absent, so AppsFlyer finds no GetApps
 * referrer (as on a device without that library) and goes on without it.
 */
public interface GetAppsReferrerStateListener {

    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
