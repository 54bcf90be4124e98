package com.facebook.react.modules.core;

/**
 * Stand-in for DefaultHardwareBackBtnHandler of React Native (its JS runtime is native and cannot
 * load on the JVM): the host activity's own back handling, used when React does not take the
 * back key.
 */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
