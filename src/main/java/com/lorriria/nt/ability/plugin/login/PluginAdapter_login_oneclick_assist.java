package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.os.Bundle;

import com.lorriria.tencent.qq.QQ;

/**
 * Screen that runs a QQ login for the one-click login page and answers through
 * {@link #mloginCallback}, then closes. The QQ Connect SDK (com.tencent.tauth) is not part of
 * this build, so the login cannot start: it answers failed(-1, "qq_sdk_unavailable").
 */
public class PluginAdapter_login_oneclick_assist extends Activity {

    /** Set by the caller right before it starts this screen. */
    public static QQ.LoginCallback mloginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared before answering, so one callback is answered at most once even if
        // this screen is started again.
        QQ.LoginCallback callback = mloginCallback;
        mloginCallback = null;
        if (callback != null) {
            callback.failed(-1, "qq_sdk_unavailable");
        }
        // Closes at once, with or without a callback.
        finish();
    }
}
