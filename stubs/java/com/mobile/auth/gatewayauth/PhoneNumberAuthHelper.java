package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for PhoneNumberAuthHelper of Aliyun's one-click phone number login SDK
 * (com.mobile.auth.gatewayauth, not served), with only the members PluginAdapter_login_oneclick
 * calls. There is no carrier gateway here: the auth page is never shown (the UI configuration and
 * the registered views are kept by nobody), and getLoginToken answers, on the main thread, through
 * the listener's onTokenFailed with code 600011 (no token). Closing the page and its loading
 * indicator does nothing.
 */
public class PhoneNumberAuthHelper {

    /** What the SDK reports when it could not get a token. */
    private static final String NO_TOKEN = "{\"code\":\"600011\",\"msg\":\"获取token失败\"}";

    private static PhoneNumberAuthHelper sInstance;

    private TokenResultListener mListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper(listener);
        } else {
            sInstance.mListener = listener;
        }
        return sInstance;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /**
     * totalTimeout is ignored: the failure is posted at once, not after the gateway answers or
     * times out.
     */
    public void getLoginToken(Context context, int totalTimeout) {
        final TokenResultListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onTokenFailed(NO_TOKEN);
            }
        });
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }
}
