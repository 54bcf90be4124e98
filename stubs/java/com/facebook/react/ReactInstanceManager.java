package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Stand-in for ReactInstanceManager of React Native (its JS runtime is native and cannot load on
 * the JVM), with only the members ReactView calls. No JS runs, so there is no React context: the
 * host's lifecycle, intents, activity results and focus reach nobody, and the back key goes
 * straight to the host's default back handling, as React Native does before its context exists.
 */
public class ReactInstanceManager {

    private DefaultHardwareBackBtnHandler mDefaultBackButtonHandler;

    ReactInstanceManager() {
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
    }

    /**
     * The activity is not compared here; React Native clears the handler only when its current
     * activity is destroyed.
     */
    public void onHostDestroy(Activity activity) {
        mDefaultBackButtonHandler = null;
    }

    public void onBackPressed() {
        if (mDefaultBackButtonHandler != null) {
            mDefaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChange(boolean hasFocus) {
    }
}
