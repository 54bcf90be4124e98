package com.facebook.react;

/**
 * Stand-in for ReactApplication of React Native (its JS runtime is native and cannot load on the
 * JVM): the Application that hosts React Native hands out its ReactNativeHost.
 */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
