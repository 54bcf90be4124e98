package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for AbstractPnsViewDelegate of Aliyun's one-click login SDK (not served): fills a
 * layout registered with AuthRegisterXmlConfig once the auth page has inflated it. The stand-in
 * shows no page, so onViewCreated is never called and there are no views to find.
 */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
