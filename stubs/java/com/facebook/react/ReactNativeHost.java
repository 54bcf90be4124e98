package com.facebook.react;

import android.app.Application;

/**
 * Stand-in for ReactNativeHost of React Native (its JS runtime is native and cannot load on the
 * JVM), with only the members ReactView calls: holds the application's one ReactInstanceManager,
 * made on first request.
 */
public class ReactNativeHost {

    private ReactInstanceManager mReactInstanceManager;

    /**
     * The application is not kept here, unlike React Native's host.
     */
    public ReactNativeHost(Application application) {
    }

    /** True once the instance manager has been made. */
    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager();
        }
        return mReactInstanceManager;
    }
}
