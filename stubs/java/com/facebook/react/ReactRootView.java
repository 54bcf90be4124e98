package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for ReactRootView of React Native (its JS runtime is native and cannot load on the
 * JVM): the view a React component is mounted in. It keeps the component's name and initial
 * properties while mounted (getJSModuleName, getAppProperties, as in React Native), and stays
 * empty, since no JS runs to render the component.
 */
public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * The instance manager is ignored here; React Native attaches this view to it to render the
     * component.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
            Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
    }

    public void unmountReactApplication() {
        mJSModuleName = null;
        mAppProperties = null;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
